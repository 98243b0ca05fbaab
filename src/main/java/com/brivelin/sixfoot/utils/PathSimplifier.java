/*
 * Marks which points of a polyline a Ramer-Douglas-Peucker pass can drop. simplifySegment measures
 * each point between two members of the shared points list against the line through them. If the
 * farthest point is no more than EPSILON away, every point in between gets state -1. Otherwise the
 * method recurses on both halves, split at the farthest point. Points are never removed, and main
 * prints only those whose state stays above -1.
 */
package com.brivelin.sixfoot.utils;

import java.util.ArrayList;
import java.util.List;

//rdp算法控制图形压缩率

public class PathSimplifier {   
	
    public List<RoutePoint> points = new ArrayList<RoutePoint>();  
    private final static double EPSILON = 1;  
    /**
     * p1 must come before p2 in points. indexOf finds the first equal element, so duplicate points
     * resolve to their first position.
     */
    public void simplifySegment(RoutePoint p1, RoutePoint p2) {  
    	//直线方程 Ax + By + C = 0  
    	double A = (p1.getY() - p2.getY()) / Math.sqrt(Math.pow(p1.getY()- p2.getY(), 2) + Math.pow(p1.getX() - p2.getX(), 2));  
    	// A, B and C are divided by the segment length, so A²+B² is 1 and the distance formula
    	// gives perpendicular distance directly.
    	double B = (p2.getX() - p1.getX()) / Math.sqrt(Math.pow(p1.getY() - p2.getY(), 2) + Math.pow(p1.getX() - p2.getX(), 2));  
    	double C = (p1.getX() * p2.getY() - p2.getX() * p1.getY())/Math.sqrt(Math.pow(p1.getY() - p2.getY(), 2) + Math.pow(p1.getX() - p2.getX(), 2));  
    	int pos1, pos2;  
    	pos1 = points.indexOf(p1);  
    	pos2 = points.indexOf(p2);  
    	// Adjacent endpoints have nothing between them to test. Returning here also keeps dList
    	// from being empty at the max step.
    	if (pos1 + 1 == pos2) return;  
    	List<Double> dList = new ArrayList<Double>();  
    	for (int i = pos1 + 1; i < pos2; ++i) {  
    		dList.add(distance(points.get(i), p1, p2, A, B, C));
    	}  
    	double max = dList.get(0);  
    	for (int i = 1; i < dList.size(); ++i) {  
    		if (dList.get(i) > max) max = dList.get(i);  
    	}  
    	boolean temp1 = max > EPSILON;  
    	if (!temp1) {  
    		for (int i = pos1 + 1; i < pos2; ++i)  
    			points.get(i).setState(-1);  			
    	}else {  
    		RoutePoint tempPoint = null;  
    		for (int i = pos1 + 1; i < pos2; ++i) {  
    			// The distance is recomputed and compared for exact equality, so when several
    			// points tie at max the last of them becomes the split point.
    			if (distance(points.get(i), p1, p2, A, B, C) == max)  
    				tempPoint = points.get(i);  
    		}  
    		simplifySegment(p1, tempPoint);  
    		simplifySegment(tempPoint, p2);  
    	}  
    }  
    
    private static double distance(RoutePoint p, RoutePoint p1, RoutePoint p2, double A, double B, double C) {
    	// When both endpoints coincide, A, B and C are not defined, so the plain Euclidean
    	// distance to p1 is used instead.
    	if (p1.getX() - p2.getX() == 0 && p1.getY() - p2.getY() == 0)
    		return Math.sqrt(Math.pow(p.getX() - p1.getX(), 2) + Math.pow(p.getY() - p1.getY(), 2));
    	return Math.abs(A * p.getX() + B * p.getY() + C) / Math.sqrt(Math.pow(A, 2) + Math.pow(B, 2));
    }
    
    public static void main(String args[]) {  
    	PathSimplifier x = new PathSimplifier();  
    	x.loadPoints();
    	  	
    	x.simplifySegment(x.points.get(0), x.points.get(x.points.size()-1));  
    	
        for (int i = 0; i < x.points.size(); ++i) {
        	RoutePoint point = x.points.get(i);
            if (point.getState() > -1)           	
               System.out.print(point.getX() + " " + point.getY() + ",");
        }  
    } 
    
    public void loadPoints(){
    	// no points are loaded here
    }
}
