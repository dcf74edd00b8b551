/*
 * Lazily created singleton holding at most one push socket; disconnect closes it and clears the
 * reference, so a second call returns at once.
 */
package com.example.DXSocketLib;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

/**
 * 平台推送长连接的管理
 */
public class SocketManager {
    private static SocketManager instance;
    /** 当前打开的推送连接, 没有时为 null */
    private Socket socket;

    private SocketManager() {
    }

    /**
     * Synchronized so that two threads cannot both see null and create two instances.
     */
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /** 关闭打开着的推送连接 (退出登录时) */
    public synchronized void disconnect(Context context) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }
}
