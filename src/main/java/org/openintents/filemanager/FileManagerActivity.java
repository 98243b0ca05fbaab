package org.openintents.filemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dialog.utils.LightProgressDialog;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.XMLparser.GpxTrackParser;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.openintents.filemanager.util.FileUtils;
import org.xml.sax.SAXException;

public class FileManagerActivity extends ListActivity {
	private static String logTag = "FileManagerActivity";
	private int viewMode;
	private int stepsBack;

	private boolean resumed = false;
	// stores our list entries

	private ArrayList<IconifiedText> listItems = new ArrayList<IconifiedText>();
	List<IconifiedText> folderItems = new ArrayList<IconifiedText>();
	List<IconifiedText> fileItems = new ArrayList<IconifiedText>();
	List<IconifiedText> upItems = new ArrayList<IconifiedText>();


	private TextView pathText;
	private TextView emptyText;
	private LinearLayout directoryInputLayout;
	private EditText pathEditText;

	private File currentDirectory = new File("");
	private File previousDirectory;
	private String startPath = "";
	private File contextFile = new File("");
	private String contextText;

	private DirectoryScanner directoryScanner;

	private Handler scanHandler;

	PoiManager poiManager;


	SharedPreferences preferences;

	/**
	 * Called when the activity is first created. Logs the storage locations,
	 * sets up the list, picks the initial directory (the last import location
	 * stored in the preferences, or the previously saved state if one is
	 * being restored) and navigates to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String exStorage = System.getenv("EXTERNAL_STORAGE");
		if (TextUtils.isEmpty(exStorage)) {

			android.util.Log.w("FileManagerActivity", "EXTERNAL_STORAGE undefined; falling back to default");
			}
		
		Log.debug(logTag, "ExternalStorageDirectory"+ Environment.getExternalStorageDirectory());
		Log.debug(logTag, "DataDirectory"+ Environment.getDataDirectory());
		Log.debug(logTag, "RootDirectory("+ Environment.getRootDirectory());
		Log.debug(logTag, "ExternalStorageState"+ Environment.getExternalStorageState());
		Log.debug(logTag, "ExternalStorageState"+ Environment.getDownloadCacheDirectory());
		
		scanHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleScanMessage(msg);
			}
		};

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.filelist);

		emptyText = (TextView) findViewById(R.id.empty_text);
		pathText = (TextView) findViewById(R.id.path);
		findViewById(R.id.config_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(true);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		directoryInputLayout = null;
		viewMode = 1;

		if (poiManager == null) {
			poiManager = new PoiManager(this);
		}

		File initialDirectory = new File("/");
		if (!TextUtils.isEmpty(startPath)) {
			initialDirectory = new File(startPath);
		}
		preferences = getPreferences(MODE_PRIVATE);
		File lastImpFilePatch = new File(preferences.getString("IMPORT_TRACK_FILENAME",
				Ut.getAppDirectory(this).getAbsolutePath()));
		if (lastImpFilePatch != null) {
			File lastImpPath = FileUtils.getDirectory(lastImpFilePatch);
			if (lastImpPath.isDirectory()) {
				initialDirectory = lastImpPath;
			}
		}

		stepsBack = 0;

		if (savedInstanceState != null) {
			initialDirectory = new File(savedInstanceState.getString("current_directory"));
			contextFile = new File(savedInstanceState.getString("context_file"));
			contextText = savedInstanceState.getString("context_text");
			setDirectoryInputVisible(savedInstanceState.getBoolean("show_directory_input"));
			stepsBack = savedInstanceState.getInt("steps_back");
		}

		navigateTo(initialDirectory);

	}

	/**
	 * Stops a running scan and closes the POI database.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (directoryScanner != null) {
			directoryScanner.cancel = true;
		}

		if (poiManager != null) {
			importExecutor.execute(new Runnable() {
				@Override
				public void run() {
					poiManager.getDatabase().close();
				}
			});
		}
		importExecutor.shutdown();
		directoryScanner = null;
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);

		IconifiedTextListAdapter listAdapter = (IconifiedTextListAdapter) getListAdapter();
		if (listAdapter != null) {
			IconifiedText currentItem = (IconifiedText) listAdapter.getItem(position);

			if (currentItem != null) {
				String itemPath = currentItem.getText();
				if (itemPath != null && itemPath.equals("...")) {
					navigateUp();
				} else {
					String currentPathStr = currentDirectory.getAbsolutePath();
					if (TextUtils.isEmpty(currentPathStr)) {
						return;
					}
					File changeToFile = FileUtils.getFile(currentPathStr, itemPath);
					if (changeToFile != null) {
						if (TextUtils.isEmpty(changeToFile.getAbsolutePath())) {
							return;
						}
						if (preferences != null && preferences.edit() != null) {
							preferences.edit().putString("IMPORT_TRACK_FILENAME", changeToFile.getAbsolutePath()).commit();
							if (changeToFile.isDirectory()) {
								stepsBack++;
								navigateTo(changeToFile);
							} else {
								importTrackFile(changeToFile);
							}
						}
					}
				}
			}
		}
	}

	private File pendingFile = null;
	boolean importSucceeded = true;

	/**
	 * Imports the given GPX file as a track on a background thread.
	 */
	private void importTrackFile(final File file) {
		if (file == null) {
			Log.debug(logTag, "执行异常");
			return;
		}
		if (!file.exists()) {
			AlertUtil.showAlert("没有该文件", resumed, this);
		} else if (!FileUtils.getExtension(file.getName()).equalsIgnoreCase(".gpx")) {
			General.showToast(getApplicationContext(), "仅支持 GPX 格式文件");
		} else {
			final AlertDialog progressDialog = LightProgressDialog.createProgressDialog(this, getString(R.string.tv_loading));
			progressDialog.show();
			importExecutor.execute(new Runnable() {
				@Override
				public void run() {
					importSucceeded = true;
					SAXParser parser = null;
					SAXParserFactory spf = SAXParserFactory.newInstance();
					try {
						parser = spf.newSAXParser();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						importSucceeded = false;
					} catch (SAXException e) {
						importSucceeded = false;
						e.printStackTrace();
					} catch (Exception e) {
						importSucceeded = false;
						e.printStackTrace();
					}

					if (parser != null) {
						poiManager.clearPoints();
						Ut.logDebug("Start parsing file " + file.getName());
						try {
							parser.parse(file, new GpxTrackParser(poiManager));
							poiManager.clearPois();
						} catch (SAXException e) {
							e.printStackTrace();
							poiManager.clearCategories();
							importSucceeded = false;
						} catch (IOException e) {
							e.printStackTrace();
							poiManager.clearCategories();
							importSucceeded = false;
						} catch (IllegalStateException e) {
							e.printStackTrace();
							poiManager.clearCategories();
							importSucceeded = false;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							poiManager.clearCategories();
							importSucceeded = false;
						} catch (Exception e) {
							importSucceeded = false;
							poiManager.clearCategories();
						} finally {
							progressDialog.dismiss();
						}
						Ut.logDebug("Pois commited");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (importSucceeded) {
									General.showToast(getApplicationContext(), "导入成功！");
									finish();
								} else {
									General.showToast(getApplicationContext(), "导入失败！请确认该文件格式是否正确");
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Navigates to the previous (parent) directory.
	 */
	private void navigateUp() {
		if (stepsBack > 0) {
			--stepsBack;
		}
		boolean valid = true;
		if (currentDirectory != null) {
			if (currentDirectory.getParent() == null) {
				valid = false;
			}
		} else {
			valid = false;
		}
		if (valid) {
			File fileUp = currentDirectory.getParentFile();
			if (fileUp != null) {
				navigateTo(fileUp);
				if (preferences != null && preferences.edit() != null) {
					preferences.edit().putString("IMPORT_TRACK_FILENAME", fileUp.getAbsolutePath()).commit();
				}
			} else {
				AlertUtil.showAlert("已经到达根目录!", resumed, this);
			}
		}
	}

	/**
	 * Intentionally empty; no directory input layout is created.
	 */
	private void createDirectoryInput() {
	}

	/**
	 * Handles messages from the directory scanner. Message 500 means the
	 * scan has finished and its contents are displayed.
	 *
	 * @param message 		The latest message regarding the scan status.
	 */
	private void handleScanMessage(Message message) {
		switch (message.what) {
		case 500:
			DirectoryContents contents = (DirectoryContents) message.obj;
			showDirectoryContents(contents);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves to the directory designated by the <code>file</code> parameter.
	 * Shows a notice when the root is reached. If the new path is the
	 * current directory, the directory input is shown; otherwise the
	 * current directory is remembered as <code>previousDirectory</code>,
	 * the new one becomes <code>currentDirectory</code> and a scan of it
	 * is started.
	 *
	 * @param file 	The file which contains the new directory.
	 */
	private void navigateTo(File file) {
		if (file == null && file.toString() == null) {
			return;
		}

		if (file.toString().equals("\\") || file.toString().equals("/")) {
			AlertUtil.showAlert("已经到最底层--", resumed, this);
		}

		if (file.isDirectory()) {
			if (currentDirectory != null && file.equals(currentDirectory)) {
				setDirectoryInputVisible(true);
			} else {
				previousDirectory = currentDirectory;
				currentDirectory = file;
				startScan();
			}
		}
	}

	private void appendItems(List<IconifiedText> dest, List<IconifiedText> src) {
		final int count = src.size();
		Iterator i = src.iterator();
		while (i.hasNext()) {
			dest.add((IconifiedText) i.next());
		}

	}

	/**
	 * This function displays the listing of a directory, given the
	 * directory's contents stored in the <code>contents</code> parameter.
	 * First, the reference to the DirectoryScanner is removed, and then
	 * we set several of the class data members based on the contents of
	 * the directory, such as <code>upItems</code>
	 * <code>folderItems</code>, and <code>fileItems</code>.
	 *
	 * Afterwards, we allocate additional space in <code>listItems</code>
	 * based on the combined sizes of <code>upItems</code>,
	 * <code>folderItems</code>, and <code>fileItems</code>. Then, we
	 * take each list and sequentially add each entry individually and
	 * the only list at a time. Once this is done, the adapter for the
	 * activity itself is set to use the contents of <code>listItems</code>.
	 *
	 * Lastly, the previous directory is set to be selected (so that
	 * the user can easily navigate back to where he was), the path is
	 * displayed and the progress indicator is hidden.
	 *
	 * @param contents	The scanned contents of a directory, obtained from a DirectoryScanner.
	 */
	private void showDirectoryContents(DirectoryContents contents) {
		directoryScanner = null;
		upItems = contents.upEntries;
		folderItems = contents.folders;
		fileItems = contents.files;
		listItems.ensureCapacity(upItems.size() + folderItems.size() + fileItems.size());
		appendItems(listItems, upItems);
		appendItems(listItems, folderItems);
		appendItems(listItems, fileItems);
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(listItems, getListView().hasTextFilter());
		setListAdapter(itla);
		getListView().setCacheColorHint(Color.parseColor("#ffffff"));
		getListView().setTextFilterEnabled(true);

		selectFileInList(previousDirectory);

		updatePathDisplay();

		setProgressBarIndeterminateVisibility(false);

		emptyText.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the directory input area to be visible if the parameter
	 * <code>visible</code> is set to true. Else, the layout is set to be
	 * gone. Then, the information path is updated to reflect this change.
	 *
	 * @param visible 		Whether the layout should be visible or gone
	 */
	private void setDirectoryInputVisible(boolean visible) {
		if (visible && directoryInputLayout == null) {
			createDirectoryInput();
		}
		if (directoryInputLayout != null) {
			directoryInputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		updatePathDisplay();
	}

	/**
	 * Updates the information path to reflect changes. If the directory
	 * input is visible, the current path is put into it and the caret is
	 * placed after the last character. Otherwise the path is shown in the
	 * path text view.
	 */
	private void updatePathDisplay() {
		String newPath = currentDirectory.getAbsolutePath();
		if (isDirectoryInputVisible()) {
			pathEditText.setText(newPath);
			pathEditText.setSelection(newPath.length());
		} else {
			pathText.setText(newPath);
		}
	}

	/**
	 * Select an item in the displayed list which corresponds to the filename
	 * passed into the function via the parameter, <code>top</code>.
	 *
	 * @param top 	The file to be selected.
	 */
	private void selectFileInList(File top) {
		String topFile = top.getName();
		IconifiedTextListAdapter itla = (IconifiedTextListAdapter) getListAdapter();
		for (int i = 0, count = itla.getCount(); i < count; ++i) {
			if (((IconifiedText) itla.getItem(i)).getText().equals(topFile)) {
				getListView().setSelection(i);
				return;
			}
		}
	}

	/**
	 * This function checks to determine if the edit box containing the
	 * directory input is current set to be visible.
	 */
	private boolean isDirectoryInputVisible() {
		return directoryInputLayout != null && directoryInputLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * The function saves the current state of the form by storing the
	 * current directory which is being browsed, the context file, the
	 * context text, whether the directory input is visible and the number
	 * of steps back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString("current_directory", currentDirectory.getAbsolutePath());
			outState.putString("context_file", contextFile.getAbsolutePath());
			outState.putString("context_text", contextText);
			outState.putBoolean("show_directory_input", isDirectoryInputVisible());
			outState.putInt("steps_back", stepsBack);
		}
	}

	protected ExecutorService importExecutor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("ImportTrack"));

	/**
	 * Called when the activity is no longer in the foreground; marks the
	 * activity as not resumed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	/**
	 * Called when the activity comes to the foreground; marks the activity
	 * as resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * Starts a new thread to search through a directory for its contents.
	 * This function will call a constructor for DirectoryScanner with the
	 * <code>currentDirectory</code> as a parameter, and call its <code>start</code>
	 * method, so that a new thread processes the file contents of a directory.
	 * Before calling on DirectoryScanner's <code>start()</code> method, we
	 * perform several cleanup operations. First, we tell the current DirectoryScanner
	 * to stop processing the file contents of its directory, then we clear
	 * all of the list member data in our class (so that they can be filled
	 * again in <code>showDirectoryContents</code>).
	 */
	private void startScan() {

		if (directoryScanner != null) {
			directoryScanner.cancel = true;
		}

		listItems.clear();
		folderItems.clear();
		fileItems.clear();
		upItems.clear();

		setProgressBarIndeterminateVisibility(true);

		emptyText.setVisibility(View.GONE);
		setListAdapter(null);

		directoryScanner = new DirectoryScanner(currentDirectory, this, scanHandler, ".gpx");
		directoryScanner.start();
	}
}
