/*
 * Holds app-wide constants. These are directory paths built from Ut.getRootDir, computed once when
 * BaseConstants is first loaded, plus an intent action enum and a list of track colours.
 */
package com.brivelin.sixfoot.newepoch.utils;

import com.brivelin.sixfoot.maps.utils.Ut;

/**
 * <p>Description:常量类</p>
 */
public interface Constants {
    
    public interface BaseConstants {
    	
 		
 		 /**
 		  * Every path below derives from this value. footprintsDir ends with a slash, so
 		  * CameraCustom appends a track id directly, giving rootDir + /SixFoot/footprints/ + id,
 		  * while the log paths end without one.
 		  */
 		 public static final String rootDir = Ut.getRootDir();
 		  public static final String dataDir = new StringBuilder().append( rootDir).append("/SixFoot/data/").toString();
 		  public static final String exceptionLogDir = new StringBuilder().append(rootDir).append("/SixFoot/log/exception").toString();
 		  public static final String feedbackLogDir = new StringBuilder().append( rootDir).append("/SixFoot/log/feedback").toString();

 		  public static final String tempDir = new StringBuilder()
 		      .append(rootDir).append("/SixFoot/temp/").toString();
 		  /**
 		   * Nested under dataDir, giving rootDir + /SixFoot/data/temp/.
 		   */
 		  public static final String dataTempDir = new StringBuilder()
 		      .append(dataDir).append("temp/").toString();
 		  public static final String footprintsDir = new StringBuilder()
 		      .append(rootDir).append("/SixFoot/footprints/").toString();
    	
    }

    /*Intent Related*/
    public interface ActionOfIntent {
    	
        public enum Teammates{
            ACTION_TEAMMATES_LOC("teammates_location")
                    {
                        @Override
                        public String getActionValue() {
                            // The only constant implements getActionValue by returning its stored
                            // action string, teammates_location.
                            return getAction();
                        }
                    };

            private String action;

            Teammates(String action)
            {
                this.action = action;
            }

            public abstract String getActionValue();

            public String getAction()
            {
                return action;
            }
        }
    }

    /*Track Related*/
    public enum TrackColor{
        DEFAULT, DAWN , EUGENIC , DARK_BLUE , ULTRA_MARINE, GRASS
    }

}
