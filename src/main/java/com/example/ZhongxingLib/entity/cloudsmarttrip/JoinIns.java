package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 推送给设备页面的加盟信息条目 (页面只接收列表, 不读取内容)
 */
public class JoinIns implements Serializable {
}
