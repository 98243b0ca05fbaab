/*
 * Path constants built once from Ut.getRootDir when the interface initializes: a SixFoot tree with
 * data, temp, footprints and two log folders, with dataTempDir nested under dataDir.
 */
package com.brivelin.common;

import com.brivelin.sixfoot.maps.utils.Ut;

public interface MyConstants {
	
	final String rootDir = Ut.getRootDir();
	final String dataDir = rootDir + "/SixFoot/data/";
	final String exceptionLogDir = rootDir + "/SixFoot/log/exception";
	final String feedbackLogDir = rootDir + "/SixFoot/log/feedback";
	final String tempDir = rootDir + "/SixFoot/temp/";
	final String dataTempDir = dataDir + "temp/";
	final String footprintsDir = rootDir + "/SixFoot/footprints/";

}
