/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.calrolix.chezhijing.view.act;

public class PlaceholderAct {
}
