/*
 * Enumerates five kinds of statistics information, including event, error, crash and session.
 */
package com.baidu.stats.model;

public enum InfoType {
    EventInfo,
    UerEventInfo,
    ErrorInfo,
    CrashInfo,
    SessionInfo,
}
