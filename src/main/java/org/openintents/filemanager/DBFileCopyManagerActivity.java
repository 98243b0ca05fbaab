/*
 * Browses the device's folders in a list and copies a chosen .sqlitedb map database into the app's
 * "cache" directory, without merging regions. onCreate picks a start folder and calls navigateTo,
 * which starts a DirectoryScanner thread. The scanner reports back through mHandler with message
 * code 500, and showContents then fills the list from the folders, files and links it returns.
 * Tapping a folder descends into it. Tapping a file runs openFile, then showImportDialog, then
 * importDatabase, which shows mProgressDialog and hands the file to TaskCopy2CacheDB. The last
 * tapped path is kept in private preferences under "IMPORT_MAP_DBNAME", so a later launch can
 * start in that folder when it is a directory.
 */
package org.openintents.filemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.openintents.filemanager.util.FileUtils;

/**
 * 将选中的地图数据库缓存文件复制到缓存目录，不做区域的合并。
 *
 */
public class DBFileCopyManagerActivity extends ListActivity {
	private ProgressDialog mProgressDialog;
	
    private Handler mHandler;
    /**
     * Combined list that the adapter shows: folders first, then files, then links. It is cleared
     * by each scan and refilled in showContents.
     */
    private ArrayList<IconifiedText> mDirContentList = new ArrayList<IconifiedText>();
	List<IconifiedText> mFileContents = new ArrayList<IconifiedText>();
	List<IconifiedText> mLinkContents = new ArrayList<IconifiedText>();
	List<IconifiedText> mDirContents = new ArrayList<IconifiedText>();
    
	private TextView mEmptyText;
	private TextView mPathLabel;

	private String mContextText;

	/**
	 * Starts as an empty path, so the first navigateTo call differs from it and triggers a scan.
	 */
	private File mCurrentDirectory = new File("");
	/**
	 * Folder shown before the latest navigation. showContents selects its entry, so going up keeps
	 * the position on the folder just left.
	 */
	private File mPreviousDirectory;
	private File mContextFile = new File("");

	private DirectoryScanner mScanner;

	private int mViewMode;
	
	private File mPendingFile = null;

	// Details inside directory input

	private LinearLayout mDirectoryInputLayout;
	private EditText mPathInput;

	// Preferences that are hard-coded
	private String mStartPath = "";

	/**
	 * Target map name for the next copy; the cache file is named from it plus ".sqlitedb". The
	 * import dialog's choices set it, and TaskCopy2CacheDB reads it.
	 */
	String mMapName = "googlemap";
	/**
	 * Activity-private preferences holding the last tapped or climbed-to path under
	 * "IMPORT_MAP_DBNAME"; goUp and onListItemClick write it.
	 */
	SharedPreferences prefs;
	
	// Position tracking
	private int mStepsBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Results from the scanner thread arrive as messages on this handler, which is created on
		// the UI thread, and are passed to handleScanMessage so the views are updated on that
		// thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				handleScanMessage(message);
			}
		};
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.filelist_db_file_copy);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		mPathLabel = (TextView) findViewById(R.id.path);
		
		findViewById(R.id.config_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(true);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		mDirectoryInputLayout = null;
	
		
		mViewMode = 1;
		
		
		// The start folder is chosen in priority order: root, then mStartPath if it is non-empty,
		// then the saved preference path if it is a directory, then the folder from
		// savedInstanceState, which wins last.
		File currentDirectory = new File("/");

		if (!TextUtils.isEmpty(mStartPath)) {
			currentDirectory = new File(mStartPath);
		}
		
		prefs= getPreferences(Context.MODE_PRIVATE);
		// The saved value may be a file path, because onListItemClick stores whatever entry was
		// tapped. In that case the isDirectory check below fails and the earlier choice stays.
		String tmpSavedDirectory = prefs.getString("IMPORT_MAP_DBNAME", Ut.getImportDir(this).getAbsolutePath());
		
		File savedCurrentDirectory = new File(tmpSavedDirectory);

		if (savedCurrentDirectory != null) {
			File dbNameFile = FileUtils.getFile(savedCurrentDirectory);
			if (dbNameFile.isDirectory()) {
				currentDirectory = dbNameFile;
			}
		}
		
		// Position tracking
		mStepsBack = 0;

		// Restore state from previous instance
		if (savedInstanceState != null) {
			currentDirectory = new File(savedInstanceState
					.getString("current_directory"));
			mContextFile = new File(savedInstanceState.getString("context_file"));
			mContextText = savedInstanceState.getString("context_text");
			setDirectoryInputVisible(savedInstanceState
					.getBoolean("show_directory_input"));

			mStepsBack = savedInstanceState.getInt("steps_back");
		}

		
		// Populate the list.
		navigateTo(currentDirectory);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mScanner != null) {
			// Flags the running scan to stop; the reference is dropped either way.
			mScanner.cancel = true;
		}
		mScanner = null;
	}
	
	


	/**
	 * Only directories are handled; a file argument does nothing. Asking for the folder already
	 * shown requests the directory input instead of rescanning. Otherwise the old folder is kept
	 * in mPreviousDirectory before the scan starts.
	 */
	private void navigateTo(File directory) {
		// Shows all files and directories immediately contained in the directory

		if (directory.isDirectory()) {
			if (directory.equals(mCurrentDirectory)) {
				setDirectoryInputVisible(true);
			} else {
				mPreviousDirectory = mCurrentDirectory;
				mCurrentDirectory = directory;
				startScan();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean res = false;

		// mStepsBack counts folders entered by tapping. Back therefore walks up that many levels
		// before falling through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mStepsBack > 0) {
				// Step back up towards the directory we started from
				goUp();
				res = true;
			}
		}

		if (!res) {
			// Nothing changed, so system needs to handle the backpress.
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}
	
	//耗时的拷贝操作
	protected class TaskCopy2CacheDB extends AsyncTask<File, Object, Void>{
        /**
         * Set in the background when opening, reading or writing fails. onPostExecute reads it on
         * the UI thread to choose the message.
         */
        private boolean mCopyFailed = false;
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	// With no target name there is nothing to name the copy after, so the task is
        	// cancelled before the copy starts.
        	if(mMapName == null){
        		cancel(true);
        	}
        }

        @Override
        protected Void doInBackground(File... params) {
        	File Dst2 = params[0];
        	String tmpCacheName = mMapName + ".sqlitedb";
    		File tmpCachedbFile = new File(Ut.getAppDir(DBFileCopyManagerActivity.this, "cache"), tmpCacheName);
    		
    		//检测文件是否存在，存在则计算版本号
    		if(tmpCachedbFile.exists()){
    			int lastNumber = 0;
    			File [] files = tmpCachedbFile.getParentFile().listFiles();
    			for (int i = 0; i < files.length; i++) {
					if(files[i].getName().contains(tmpCacheName) && (!files[i].getName().endsWith("-journal"))){
						File tmpFile = files[i];
						Ut.log("file name = " + tmpFile.getName());
						
						// Removing the plain name leaves the suffix. A name with other text around
						// it, such as old_googlemap.sqlitedb, leaves "old_", which fails to parse
						// and is skipped.
						String lastNumberStr = tmpFile.getName().replace(tmpCacheName, "");
						if(!"".equals(lastNumberStr) && lastNumberStr != null){
							Ut.log("lastNumber = " + lastNumberStr);
							int newNum;
							try {
								newNum = Integer.parseInt(lastNumberStr);
							} catch (NumberFormatException e) {
								continue;
							}
							// next free number is one above the highest one found
							if(newNum >= lastNumber){
								lastNumber = newNum + 1;
							}
						}
					}
				}
    			
    			tmpCacheName += lastNumber;
    			tmpCachedbFile = new File(Ut.getAppDir(DBFileCopyManagerActivity.this, "cache"), tmpCacheName);
    		}
    		
    		long t1 = System.currentTimeMillis();//计算文件复制时间
            InputStream in = null;  
            OutputStream out = null;  
            try { 
                in = new FileInputStream(Dst2);  
                out = new FileOutputStream(tmpCachedbFile);  
                byte[] buff = new byte[1024]; 
                // The total is the byte count available() reports before reading, and progress is
                // that total minus what remains. For a 10240-byte file, progress shows 1024 after
                // the first 1024-byte chunk.
                mProgressDialog.setMax(in.available());
                int len = 0;  
                while((len = in.read(buff)) > 0){  
                    out.write(buff,0,len);  
                    mProgressDialog.setProgress(mProgressDialog.getMax()-in.available());
                }
                in.close();
                out.close();
            } catch (Exception e) {  
                e.printStackTrace();  
                mCopyFailed = true;
            } finally {
                try { if (in != null) in.close(); } catch (Exception e) { }
                try { if (out != null) out.close(); } catch (Exception e) { }
            } 
    		long t2 = System.currentTimeMillis();
    		Ut.log("wast time : " + (t2-t1));
			return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is released here, so each import builds a new one in importDatabase.
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
            mProgressDialog = null;
            if (mCopyFailed) {
                showMessage("", "导入失败");
                return;
            }
            // Result code 1 is set only after a successful copy.
            setResult(1);
            showMessage("", "导入完毕");
        }



    }
	
	/**
	 * Shows or hides the directory input when its layout exists, and always refreshes the path
	 * text.
	 */
	private void setDirectoryInputVisible(boolean visible) {
		if (visible && mDirectoryInputLayout == null) {
			ensureDirectoryInput();
		}

		if (mDirectoryInputLayout != null) {
			mDirectoryInputLayout.setVisibility(visible ? View.VISIBLE
					: View.GONE);
		}

		updatePathDisplay();
	}

	private boolean isDirectoryInputVisible() {
		boolean directoryInputVisible = mDirectoryInputLayout != null
				&& (mDirectoryInputLayout.getVisibility() == View.VISIBLE);
		return directoryInputVisible;
	}

	/**
	 * The path goes to the input, with the cursor at the end, when the input is visible, and to
	 * the label otherwise.
	 */
	private void updatePathDisplay() {
		String currentDirectoryString = mCurrentDirectory.getAbsolutePath();

		if (isDirectoryInputVisible()) {
			mPathInput.setText(currentDirectoryString);
			mPathInput.setSelection(currentDirectoryString.length());
		} else {
			mPathLabel.setText(currentDirectoryString);
		}
	}

	/**
	 * Flags any scan still running as cancelled before a new one replaces it. Every list is
	 * emptied so entries from the previous folder don't mix into the new result.
	 */
	private void startScan() {
		if (mScanner != null) {
			mScanner.cancel = true;
		}

		// Clear contents to ensure proper update
		mDirContentList.clear();
		mFileContents.clear();
		mLinkContents.clear();
		mDirContents.clear();

		setProgressBarIndeterminateVisibility(true);

			mEmptyText.setVisibility(View.GONE);
			// Clear current list in order to force an update.
			setListAdapter(null);
			mScanner = new DirectoryScanner(mCurrentDirectory, this, mHandler, ".sqlitedb");
			mScanner.start();
	
	}

	/**
	 * Code 500 carries the finished DirectoryContents; other codes are ignored.
	 */
	private void handleScanMessage(Message message) {
		switch (message.what) {

		// Directory contents ready
		case 500:
			showContents((DirectoryContents) message.obj);
			break;

		default:
			break;
		}
	}

	private void showContents(DirectoryContents contents) {
		// The scan is finished, so the reference is dropped and a later startScan has nothing to
		// cancel.
		mScanner = null;

		mDirContents = contents.folders;
		mFileContents = contents.files;
		mLinkContents = contents.links;

		mDirContentList.ensureCapacity(mDirContents.size()
				+ mFileContents.size() + mLinkContents.size());

		appendAll(mDirContentList, mDirContents);
		appendAll(mDirContentList, mFileContents);
		appendAll(mDirContentList, mLinkContents);

		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		boolean useExtraIcon = false;
		// Extra icons are used only while the list has an active text filter.
		useExtraIcon = useExtraIcon || getListView().hasTextFilter();
		itla.setListItems(mDirContentList, useExtraIcon);

		setListAdapter(itla);

		getListView().setCacheColorHint(Color.parseColor("#ffffff"));

		getListView().setTextFilterEnabled(true);

		// Runs after the adapter is set, because selectEntry reads it. After going up, this
		// highlights the folder just left; a name with no match leaves the selection as it is.
		selectEntry(mPreviousDirectory);

		updatePathDisplay();

		setProgressBarIndeterminateVisibility(false);
		mEmptyText.setVisibility(View.VISIBLE);
	}

	private void appendAll(List<IconifiedText> x, List<IconifiedText> y) {
		for (int i = 0, count = y.size(); i < count; i++) {
			x.add(y.get(i));
		}
	}

	/**
	 * Matches by displayed name only, so the first entry with that text is selected.
	 */
	private void selectEntry(File entryFile) {
		String entryName = entryFile.getName();

		IconifiedTextListAdapter itla = (IconifiedTextListAdapter) getListAdapter();
		for (int i = 0, count = itla.getCount(); i < count; i++) {
			if (((IconifiedText) itla.getItem(i)).getText().equals(entryName)) {
				getListView().setSelection(i);
				break;
			}
		}
	}

	/**
	 * The counter never drops below zero. At the root there is no parent, so only the counter
	 * changes. The parent path is saved before navigating so the next launch can open there.
	 */
	private void goUp() {
		if (mStepsBack > 0) {
			mStepsBack -= 1;
		}

		if (mCurrentDirectory.getParent() != null) {
			String pathString = mCurrentDirectory.getParentFile().getAbsolutePath();
			prefs.edit().putString("IMPORT_MAP_DBNAME", pathString).commit();
			navigateTo(mCurrentDirectory.getParentFile());
		}
	}


	private void ensureDirectoryInput() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are read back in onCreate when the activity is recreated.
		outState.putString("current_directory", mCurrentDirectory
				.getAbsolutePath());
		outState.putString("context_file", mContextFile.getAbsolutePath());
		outState.putString("context_text", mContextText);
		outState.putBoolean("show_directory_input", isDirectoryInputVisible());
		outState.putInt("steps_back", mStepsBack);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		IconifiedTextListAdapter itla = (IconifiedTextListAdapter) getListAdapter();
		if (itla != null) {
			String entryName = ((IconifiedText) itla.getItem(position)).getText();

			// "..." is the list's entry for the parent folder.
			if (entryName.equals("...")) {
				// Go up to parent directory
				goUp();
			} else {
				// Enter selected directory (or select file)
				File file = FileUtils.getFile(
						mCurrentDirectory.getAbsolutePath(), entryName);
				// Saved before the directory check, so a tapped file's path is stored too.
				prefs.edit().putString("IMPORT_MAP_DBNAME", file.getAbsolutePath()).commit();
				
				if (file != null) {
					if (file.isDirectory()) {

						// Enter selected directory
						mStepsBack += 1;

						navigateTo(file);

					} else  {
						openFile(file);
					}
				}

			}
		}
	}

	private void openFile(File file) {
		if(!file.exists()){
			Toast.makeText(this, "没有该文件", Toast.LENGTH_LONG).show();
		}else{
			// Compared with the dot included and ignoring case, so map.SQLITEDB passes while
			// map.db gets the "*.sqlitedb only" toast.
			if(!FileUtils.getExtension(file.getName()).equalsIgnoreCase(".sqlitedb")){
				General.showToast(getApplicationContext(), "仅支持 *.sqlitedb 文件");
			}else{
				showImportDialog(file);
			}
			
		}
	}

	private void showImportDialog(final File file){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);
		alertDialog.setTitle("选择要导入的目标");
	
		// The four rows map, by index, to the names set in the listener below. Each label adds the
		// internal name in brackets, except openstreetmap. Tapping a row changes mMapName at once,
		// before the confirm button is pressed.
		alertDialog.setSingleChoiceItems(new String[]{General.getMapName(this, "googlemap") + "("+ "googlemap" +")",
				General.getMapName(this,"googleland") + "("+ "googleland" +")",
				General.getMapName(this,"googlesat") + "("+ "googlesat" +")",
				General.getMapName(this,"openstreetmap")
				}, 0,
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mMapName = "googlemap";
					break;
				case 1:
					mMapName = "googleland";
					break;
				case 2:
					mMapName = "googlesat";
					break;
				case 3:
					mMapName = "openstreetmap";
					break;
				default:
					break;
				}
			}
		});
		
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        // Confirming starts the copy with whatever mMapName holds at that moment.
		        importDatabase(file);
			}
		})
		
		.setNegativeButton("取消", null);
		alertDialog.show();
	}
	
	final void importDatabase(File file) {
        // The dialog is built before the task starts because TaskCopy2CacheDB sets its maximum and
        // progress, and onPostExecute dismisses it. Style 1 is the horizontal bar, and the maximum
        // stays 0 until the task reads the file size.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(1);
        mProgressDialog.setTitle(getString(R.string.import_map));
        mProgressDialog.setMessage(getString(R.string.importing));
        mProgressDialog.setMax(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        
        new TaskCopy2CacheDB().execute(file);
    }

	void showMessage(String title, String message)
	{
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		// An empty title is replaced by a generic notice heading.
		if (title.equals(""))
			title ="提示";
		dlgAlert.setMessage(message)
			.setTitle(title)
						
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确认", 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create()
			.show();

	}
	
}
