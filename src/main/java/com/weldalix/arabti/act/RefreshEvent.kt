package com.weldalix.arabti.act

/**
 * Posted on EventBus when the history rows change, so the history list reloads.
 */
class RefreshEvent
