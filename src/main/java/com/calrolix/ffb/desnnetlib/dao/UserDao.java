package com.calrolix.ffb.desnnetlib.dao;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * 登录过的用户的数据库表
 */
public class UserDao extends com.sqlite.core.dao.BaseDao<User> {
}
