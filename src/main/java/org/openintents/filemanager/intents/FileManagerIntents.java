package org.openintents.filemanager.intents;

/**
 * Constants for Intents and Bundles of the File Manager/Browser.
 *
 */
public final class FileManagerIntents {

	/**
	 * Callers must send these action strings exactly as written, so renaming any of them breaks
	 * intent matching for existing callers.
	 */
	public static final String ACTION_PICK_FILE = "org.openintents.action.PICK_FILE"; 
		
	public static final String ACTION_PICK_DIRECTORY = "org.openintents.action.PICK_DIRECTORY";  
	
	/**
	 * Follows the same exact-match rule as the two actions above.
	 */
	public static final String ACTION_MULTI_SELECT = "org.openintents.action.MULTI_SELECT"; 
	
	// If set, the title of the activity will be set to this value.
	public static final String EXTRA_TITLE = "org.openintents.extra.TITLE";
	
	// If set, the text of select button will be set to this value.
	public static final String EXTRA_BUTTON_TEXT = "org.openintents.extra.BUTTON_TEXT";

	// If this is true, only the writeable folders will be displayed.
	public static final String EXTRA_WRITEABLE_ONLY = "org.openintents.extra.WRITEABLE_ONLY";
	
}
