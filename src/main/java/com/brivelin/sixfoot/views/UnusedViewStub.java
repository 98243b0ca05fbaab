package com.brivelin.sixfoot.views;

/**
 * Empty class without members.
 */
class UnusedViewStub {
}
