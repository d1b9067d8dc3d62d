package com.belsavex.model.v2;

/**
 * One user action in an activity log.
 */
public class Action {
}
