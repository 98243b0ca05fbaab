package org.openintents.filemanager;

import java.util.List;

/**
 * Holder for three entry lists; each field stays null until assigned.
 */
class DirectoryContents {
    
	/* package */ List<IconifiedText> folders;
    
	/* package */ List<IconifiedText> files;
    
	/* package */ List<IconifiedText> allEntries;
    
}
