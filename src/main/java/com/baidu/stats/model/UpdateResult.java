package com.baidu.stats.model;

public enum UpdateResult {
    ALREADY_UP_TO_DATE,  // 已经是最新版本
    NEWER_VERSION_FOUND, // 找到新版本
    ERROR_CHECK_VERSION; // 更新检测错误
}
