/*
 * Writes one track as a GPX 1.0 file by streaming SAX events through an identity
 * TransformerHandler: a gpx root, one trk, one trkseg, then one trkpt per point with ele, time and
 * speed children. Points come either from the Realm points table, filtered by track id and sorted
 * by time, or from the way-point list held by TripDataInstance. exportTrackAsync wraps the same
 * export in a deferred Observable. compressTrack exports from the database into a temporary .gpx,
 * gzips it into a .gpxgz beside it, and then deletes the .gpx.
 */
package com.brivelin.sixfootPro.gpx;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.helpers.AttributesImpl;

public class ExportGpxUtils {

    /**
     * 异步导出trip
     * @param path
     * @param trackId
     * @param gpsDataFromDatabase  gps数据是否来自数据库，true的话直接从数据库查询，false的话使用之前的缓存数据
     * @return
     */
    public static Observable<Boolean> exportTrackAsync(final String path, final long trackId, final boolean gpsDataFromDatabase){
        // defer postpones the whole export until subscription, so the file I/O and query run on
        // whichever scheduler the subscriber picks rather than on the calling thread; the stream
        // then emits the export's Boolean result.
        return Observable.defer(() -> createExportObservable(path, trackId, gpsDataFromDatabase));
    }

    /**
     * Runs the export synchronously and wraps its result; an exception thrown here reaches the
     * subscriber as onError.
     */
    private static ObservableSource createExportObservable(String path, long trackId, boolean gpsDataFromDatabase) throws Exception {
        return Observable.just(exportTrack(path, trackId, gpsDataFromDatabase));
    }

    /**
     * 导出gpx
     * @param path 路径
     * @param trackId 轨迹id
     * @param gpsDataFromDatabase gps数据，是否来自数据库
     * @return
     */
    public static boolean exportTrack(final String path, final long trackId, final boolean gpsDataFromDatabase) {
        // Returns false when the chosen source has no points or when any exception is caught. In
        // both cases the output file has already been opened, so a false result can leave an
        // incomplete file at path.
        FileOutputStream fileOutputStream = null;
        String trackGPX;
        StreamResult streamResult;
        TransformerHandler handler;
        AttributesImpl attr = new AttributesImpl();
        String tag;
        StringWriter writer;
        SAXTransformerFactory factory;

        // The pattern ends in a literal Z, so the formatter is set to UTC to make that suffix
        // true; for example, 08:30:00 local time in a UTC+8 zone is written as 00:30:00Z.
        SimpleDateFormat gpxDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                Locale.getDefault());
        gpxDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Obtained before the try so that finally can close it on every exit, including the early
        // returns, even though only the database branch queries it.
        Realm realm = SixfootRealm.getInstance().getRealm();

        try{
            trackGPX = path;
            fileOutputStream = new FileOutputStream(trackGPX);
            streamResult = new StreamResult(fileOutputStream);
            writer = new StringWriter();
            new StreamResult(writer);
            factory = (SAXTransformerFactory) SAXTransformerFactory
                    .newInstance();
            handler = factory.newTransformerHandler();

            handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            // The result must be attached before startDocument, because the handler starts writing
            // as soon as events arrive.
            handler.setResult(streamResult);
            handler.startDocument();

            tag = "gpx";
            attr.addAttribute("", "", "xsi:schemaLocation", "", "http://www.topografix.com/GPX/1/0"
                    + " http://www.topografix.com/GPX/1/0/gpx.xsd");
            attr.addAttribute("", "", "xmlns", "", "http://www.topografix.com/GPX/1/0");
            attr.addAttribute("", "", "xmlns:xsi", "","http://www.w3.org/2001/XMLSchema-instance");
            attr.addAttribute("", "", "creator", "","SixFoot - http://www.foooooot.com/");
            attr.addAttribute("", "", "version", "","1.0");
            handler.startElement("", tag, tag, attr);
            // AttributesImpl keeps adding entries until it is cleared, so it is emptied after each
            // use; otherwise trk, trkseg and each child element would carry the root's or the
            // previous point's attributes.
            attr.clear();

            tag = "trk";
            handler.startElement("", "", tag, attr);
            attr.clear();

            tag = "trkseg";
            handler.startElement("", "", tag, attr);
            attr.clear();

            if (gpsDataFromDatabase){

                // Ascending time order keeps the trkpt elements chronological, whatever order the
                // rows are stored in.
                RealmResults<RMGpsPointTable> rmGpsPointTables = realm.where(RMGpsPointTable.class)
                        .equalTo("trackId", trackId)
                        .findAll()
                        .sort("time", Sort.ASCENDING);

                // An empty result set aborts with false; finally still closes the stream and
                // Realm, so the file keeps only what was written so far.
                if (CollectionUtils.isEmpty(rmGpsPointTables)){
                    return false;
                }

                for (RMGpsPointTable gpsPointTable: rmGpsPointTables){
                    tag = "trkpt";
                    attr.addAttribute("", "lon", "lon", "",String.valueOf(gpsPointTable.getLongitude()));
                    attr.addAttribute("", "lan", "lat", "",String.valueOf(gpsPointTable.getLatitude()));
                    handler.startElement("", "", tag, attr);
                    attr.clear();

                    tag = "ele";
                    handler.startElement("", "", tag, attr);
                    handler.characters(Double.toString(gpsPointTable.getAltitude()).toCharArray(), 0, Double.toString(gpsPointTable.getAltitude()).length());
                    handler.endElement("", "", tag);

                    tag = "time";
                    handler.startElement("", "", tag, attr);
                    char[] xmlTs = gpxDateFormat.format(DateTimeUtils.normalizeTime(gpsPointTable.getTime())).toCharArray();
                    handler.characters(xmlTs, 0, xmlTs.length);
                    handler.endElement("", "", tag);

                    tag = "speed";
                    handler.startElement("", "", tag, attr);
                    handler.characters(Double.toString(gpsPointTable.getSpeed()).toCharArray(), 0, Double.toString(gpsPointTable.getSpeed()).length());
                    handler.endElement("", "", tag);

                    handler.endElement("","", "trkpt");
                }
            }else {

                // Each cached point is an array read as [0] time, [1] latitude, [2] longitude, [3]
                // elevation, [4] speed. A null holder or empty data returns false, just like the
                // database branch.
                ResponseWayPoints gpsPoints = TripDataInstance.getInstance().wayPoints.getValue();
                if (gpsPoints == null || CollectionUtils.isEmpty(gpsPoints.data)) {
                    return false;
                }

                for (double[] gpsPoint : gpsPoints.data) {
                    tag = "trkpt";
                    attr.addAttribute("", "lon", "lon", "", String.valueOf(gpsPoint[2]));
                    attr.addAttribute("", "lan", "lat", "", String.valueOf(gpsPoint[1]));
                    handler.startElement("", "", tag, attr);
                    attr.clear();

                    tag = "ele";
                    handler.startElement("", "", tag, attr);
                    handler.characters(Double.toString(gpsPoint[3]).toCharArray(), 0, Double.toString(gpsPoint[3]).length());
                    handler.endElement("", "", tag);

                    tag = "time";
                    handler.startElement("", "", tag, attr);
                    // The seconds go through DateTimeUtils.normalizeTime as the local points' do.
                    char[] xmlTs = gpxDateFormat.format(DateTimeUtils.normalizeTime((long)gpsPoint[0])).toCharArray();
                    handler.characters(xmlTs, 0, xmlTs.length);
                    handler.endElement("", "", tag);

                    tag = "speed";
                    handler.startElement("", "", tag, attr);
                    // Cached speed is divided by 3.6 before writing, while database speed is
                    // written as stored. Because 3.6f is a float widened to double, 36 becomes
                    // slightly more than 10.0 rather than exactly 10.0.
                    handler.characters(Double.toString(gpsPoint[4]/3.6f).toCharArray(), 0, Double.toString(gpsPoint[4]/3.6f).length());
                    handler.endElement("", "", tag);

                    handler.endElement("","", "trkpt");
                }

            }



            // Elements close in the reverse order of opening (trkseg, trk, gpx) before endDocument
            // completes the output.
            tag = "trkseg";
            handler.endElement("", "", tag);

            tag = "trk";
            handler.endElement("", "", tag);

            tag = "gpx";
            handler.endElement("", tag, tag);
            handler.endDocument();

            fileOutputStream.close();

        } catch (Exception e1) {
            // Any exception raised while writing is printed and turned into a false result.
            e1.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            realm.close();
        }

        LogUtils.d("生成GPX");
        return true;
    }




    /**
     * Writes trackId.gpx from the database, gzips it into trackId.gpxgz, then deletes the plain
     * file in finally whether or not compression succeeded. If exportTrack fails, the plain file is
     * deleted and nothing is compressed.
     */
    public static void compressTrack(long trackId){
        // The directory string and id are joined with no separator added; for example, trackId 42
        // gives the directory followed by 42.gpx and 42.gpxgz.
        String unZipPath = FilePathUtils.getGpxDir() + trackId + ".gpx";
        String zipPath = FilePathUtils.getGpxDir() + trackId + ".gpxgz";

        /*生成未压缩的gpx*/
        if (!exportTrack(unZipPath, trackId, true)) {
            new File(unZipPath).delete();
            return;
        }

        // Copies the plain file into the gzip stream 1 KB at a time; read returns -1 at end of
        // file, which ends the loop.
        byte[] buffer = new byte[1024];
        try(GZIPOutputStream out = new GZIPOutputStream(  new FileOutputStream(zipPath));
            FileInputStream in = new FileInputStream(unZipPath)){
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            // finish writes the gzip trailer, without which the .gpxgz would not be a complete
            // archive.
            out.finish();
            out.close();
        }catch(IOException e){
            // Copy errors are only printed; because the method is void, callers cannot tell
            // whether the .gpxgz was written.
            e.printStackTrace();
        }finally {
            /*删除未压缩的gpx*/
            File file = new File(unZipPath);
            file.delete();
        }
    }
}
