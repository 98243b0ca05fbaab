package com.brivelin.sixfoot.utils;

/** One point of a path for PathSimplifier: its plane position and a state (-1 = dropped by the simplification). */
public class RoutePoint {
    private double x;
    private double y;
    private int state;

    public RoutePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
