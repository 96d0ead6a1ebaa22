// Stand-in for com.androidnetworking.common.Priority: a request's priority (every request runs at once here).
package com.androidnetworking.common;

/**
 * Only HIGH here; the library also has LOW, MEDIUM and IMMEDIATE.
 */
public enum Priority { HIGH }
