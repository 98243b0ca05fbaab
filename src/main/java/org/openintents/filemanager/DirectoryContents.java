package org.openintents.filemanager;

import java.util.List;

/**
 * Holder for the entry lists of one scanned folder; each field stays null until assigned.
 */
class DirectoryContents {
    
	/* package */ List<IconifiedText> folders;
    
	/* package */ List<IconifiedText> files;
    
	/* package */ List<IconifiedText> allEntries;

	/** The "..." entry (up), when the folder has a parent. */
	/* package */ List<IconifiedText> upEntries;

	/* package */ List<IconifiedText> links;
    
}
