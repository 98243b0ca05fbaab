/*
 * Holds integer codes for travel state, advert type and member type, and turns a travel state code
 * into its Chinese display label.
 */
package com.brivelin.sixfoot.constant;

public class ConstantForTravel {
	


	public interface TravelState {
		public static final int STATE_NOT_STARTED = 1;
		public static final int STATE_IN_PROGRESS = 2;
		public static final int STATE_FINISHED = 3;
	}
	
	/**
	 * Returns an empty string for any code other than 1, 2 or 3, because result starts empty and
	 * there is no default case to set it.
	 */
	public static String getStateText(int state) {
		String result = "";
		switch (state) {
			case TravelState.STATE_NOT_STARTED:
				result = "未开始";
				break;
			case TravelState.STATE_IN_PROGRESS:
				result = "进行中";
				break;
			case TravelState.STATE_FINISHED:
				result = "已结束";
				break;
		}
		return result;
	}
	


	public interface AdversType {
		public static final int ADVERS_TYPE_1 = 1;
		public static final int ADVERS_TYPE_2 = 2;
		public static final int ADVERS_TYPE_3 = 3;
		public static final int ADVERS_TYPE_4 = 4;
	}
	
	public interface TravelMemberType{
		public static final int MEMBER_TYPE_1 = 1;
		public static final int MEMBER_TYPE_2 = 2;
	}
	

	
}
