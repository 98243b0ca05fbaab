/*
 * Supplies orientation readings to subscribed consumers once started.
 */
package com.brivelin.sixfoot.overlays.compass;

public interface IOrientationProvider {
	public boolean subscribe(IOrientationConsumer pOrientationConsumer);
	
	public float getOrientation();
	
	public void start();

}
