/*
 * Imports GPX files into the track database in two ways. The screen lists the import directory,
 * lets the user walk into subfolders and back out through a 向上 entry, and parses a tapped .gpx
 * file on the io scheduler behind a non-cancellable dialog. When opened with a content Uri, it
 * first copies the content into the import directory as a .gpx, parses it the same way, and then
 * opens the newest track in the trip detail screen. GpxSixfootTrackParser itself writes each
 * parsed track to Realm.
 */
package com.brivelin.sixfootPro.gpx;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ImportTrackActivity extends BaseToolbarActivity {

    /**
     * Names of the folders entered below the import root, in order; 向上 pops the last one to cut
     * currentDir back.
     */
    ArrayList<String> pathStack = new ArrayList<>();
    private String currentName;
    /**
     * Backs the adapter, so index i matches list position i, with the 向上 entry at 0 when below the
     * root.
     */
    private Item[] items;
    /**
     * Set false on entering a folder and true again once pathStack empties; decides whether
     * refreshFileList prepends 向上.
     */
    private Boolean atRoot = true;


    private File currentDir = new File(FilePathUtils.getImportDir() + "");

    private static class Item {
        public String name;
        public int iconRes;

        public Item(String n, Integer iconRes) {
            name = n;
            this.iconRes = iconRes;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    ListView listView;
    private ListAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        showBack();

        setTitle("导入行程");

        // Builds the adapter, so it must run before setAdapter below.
        refreshFileList();

        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);

        Uri uri = getIntent().getData();
        if (uri != null) {
            // Clearing the data once it is read keeps a later onCreate with the same intent from
            // importing the file a second time.
            getIntent().setData(null);
            String scheme = uri.getScheme();
            if ("content".equals(scheme)) {

                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("正在导入，请稍等")
                        .create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                String gpxALYunPath = "";//从content uri拷贝出的gpx文件路径
                try {
                    // The copy is named from the current date plus .gpx; copy errors are only
                    // printed.
                    gpxALYunPath = copyUriToFile(uri, DateTimeUtils.getYYYYMMDDDateTime2(System.currentTimeMillis()) + ".gpx");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File file = new File(gpxALYunPath);
                // subscribeOn runs the deferred parse on the io scheduler, and observeOn delivers
                // the result to the main thread for the dialog. An exception thrown while parsing
                // goes to the error callback, which reports failure.
                Observable.defer(()->createImportObservable(file))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(result -> onImportComplete(alertDialog, result),
                                error -> onImportComplete(alertDialog, false));
            }
        }
    }

    private void onItemClick(AdapterView adapterView, View view, int index, long longIndex) {

        currentName = items[index].name;

        File sel = new File(currentDir + "/" + currentName);

        if (sel.isDirectory()) {
            atRoot = false;

            pathStack.add(currentName);

            items = null;

            currentDir = new File(sel + "");

            refreshFileList();
            listView.setAdapter(adapter);

            Log.d("", currentDir.getAbsolutePath());

        } else if (currentName.equalsIgnoreCase("向上") && !sel.exists()) {
            // Pops the last folder name and cuts the path at its last occurrence; for example,
            // .../import/a/b with stack [a, b] becomes .../import/a/ with stack [a]. The exists
            // check stops a real file named 向上 from being treated as this entry.
            currentDir = new File(currentDir.toString().substring(0, currentDir.toString().lastIndexOf(pathStack.remove(pathStack.size() - 1))));

            items = null;

            if (pathStack.isEmpty()) {
                atRoot = true;
            }

            refreshFileList();
            listView.setAdapter(adapter);

            Log.d("", currentDir.getAbsolutePath());

        } else if (currentName.endsWith(".gpx")) {

            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("正在导入，请稍等")
                    .create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            Observable.defer(()->createGpxImportObservable(sel))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> onGpxImportFinished(alertDialog, result),
                            error -> onGpxImportFinished(alertDialog, false));

        } else {
            ToastGlobal.showToast("目前仅支持 gpx 格式文件");
        }
    }

    private ObservableSource createGpxImportObservable(File sel) throws Exception {
        return Observable.just(parseGpxFile(sel));
    }

    /**
     * File-list imports only report the result and close; unlike onImportComplete, they do not
     * open the new track.
     */
    private void onGpxImportFinished(AlertDialog alertDialog, Boolean result) throws Exception {
        alertDialog.dismiss();

        ToastGlobal.showToast(result ? "导入成功" : "导入失败");
        finish();
    }

    private ObservableSource createImportObservable(File file) throws Exception {
        return Observable.just(parseGpxFile(file));
    }

    /**
     * 行程导入完成回调
     * @param alertDialog
     * @param importResult
     * @throws Exception
     */
    private void onImportComplete(AlertDialog alertDialog, Boolean importResult) throws Exception {

        // The highest trackId is taken to be the new track, because the parser assigns max + 1; it
        // is opened only on success. A transaction is begun, if none is open, around this read
        // alone and is committed before close.
        alertDialog.dismiss();
        ToastGlobal.showToast(importResult ? "导入成功" : "导入失败，不支持gpx以外的格式");

        Realm realm = SixfootRealm.getInstance().getRealm();
        if (!realm.isInTransaction()){
            realm.beginTransaction();
        }

        Number number = realm.where(RMTrackTable.class).max("trackId");

        if (importResult && number != null){
            long newTrackId = number.longValue();
            TripDetailActivityV2.launch(ImportTrackActivity.this, newTrackId, true);
        }
        realm.commitTransaction();
        realm.close();
        finish();
    }

    /**
     * uri拷贝到本地文件
     * @param uri
     * @param fileName
     * @return
     * @throws IOException
     */
    private String copyUriToFile(Uri uri, String fileName) throws IOException{
        // If the resolver returns null, nothing is written but the path is still returned, so the
        // parse that follows finds no file and reports failure.
        InputStream is = getContentResolver().openInputStream(uri);
        String cache = FilePathUtils.getImportDir() + "/" + fileName;
        if (is != null){
            File file = new File(cache);
            try (BufferedInputStream bis = new BufferedInputStream(is);
                 FileOutputStream fos = new FileOutputStream(file);
                 BufferedOutputStream bos = new BufferedOutputStream(fos)) {

                int len = 0;
                byte[] buffer = new byte[1024];

                // Copies in 1 KB chunks until read returns -1; try-with-resources closes all three
                // streams, and closing bis also closes the Uri stream.
                while ((len = bis.read(buffer)) > 0){
                    bos.write(buffer, 0, len);
                    bos.flush();
                }
            }
        }

        return cache;
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.pro_activity_import;

    }

    /**
     * Returns true only when the parse runs to the end without a SAXException or IOException; if
     * parser creation fails, sp stays null and the result is false. currentName is the last tapped
     * entry, or null when nothing has been tapped.
     */
    private boolean parseGpxFile(final File gpx){
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = null;

        boolean result = false;

        GpxSixfootTrackParser gpxParser;

        try {
            sp = spf.newSAXParser();
        } catch (ParserConfigurationException | SAXException e) {
            e.printStackTrace();
        }

        if (sp != null){
            // 禁止解析外部实体
            try {
                // External entities are turned off before parsing; if the reader rejects a
                // feature, the error is printed and parsing goes ahead anyway.
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            try {
                gpxParser = new GpxSixfootTrackParser(this, currentName);
                sp.parse(gpx, gpxParser);
                result = true;
            } catch (SAXException | IOException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    /**
     * Same steps as parseGpxFile, except the string is passed to SAXParser.parse as a URI rather
     * than as a File.
     */
    private boolean parseGpxPath(final String gpx){
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = null;

        boolean result = false;

        GpxSixfootTrackParser gpxParser;

        try {
            sp = spf.newSAXParser();
        } catch (ParserConfigurationException | SAXException e) {
            e.printStackTrace();
        }

        if (sp != null){
            // 禁止解析外部实体
            try {
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            try {
                gpxParser = new GpxSixfootTrackParser(this, currentName);
                sp.parse(gpx, gpxParser);
                result = true;
            } catch (SAXException | IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private void refreshFileList() {
        try {
            currentDir.mkdirs();
        } catch (SecurityException e) {
            Log.e("", "unable to write on the sd card ");
        }

        if (currentDir.exists()) {
            FilenameFilter filter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);

                    // Keeps every visible file or directory and leaves out hidden entries.
                    return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();

                }
            };

            String[] fList = currentDir.list(filter);

                items = new Item[fList.length];

                for (int i = 0; i < fList.length; i++) {
                    items[i] = new Item(fList[i], R.mipmap.common_file_icon);

                    File sel = new File(currentDir, fList[i]);

                    if (sel.isDirectory()) {
                        items[i].iconRes = R.mipmap.ic_type_folder;
                    } else {
                        if (items[i].name.contains(".gpx")){
                            items[i].iconRes = R.mipmap.common_file_icon;
                        }
                    }
                }

            if (!atRoot) {
                Item temp[] = new Item[items.length + 1];

                // Shifts the entries one place right so that 向上 can sit at index 0 while list
                // positions still match items.
                System.arraycopy(items, 0, temp, 1, items.length);

                temp[0] = new Item("向上", R.mipmap.ic_back_folder);

                items = temp;
            }

        } else {
            Log.e("", "path does not exist");
        }

        // A new adapter is built on every refresh, which is why callers call setAdapter again
        // afterwards.
        adapter = new ArrayAdapter<Item>(this,
                android.R.layout.select_dialog_item, android.R.id.text1,
                items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view
                        .findViewById(android.R.id.text1);

                textView.setCompoundDrawablesWithIntrinsicBounds(
                        items[position].iconRes, 0, 0, 0);

                // Converts 5 dp to pixels; for example, density 3 gives 15.5, which the int cast
                // truncates to 15.
                int dp3 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                textView.setCompoundDrawablePadding(dp3);

                return view;
            }
        };
    }
}
