/*
 * Streams a track into a GPX file through a SAX TransformerHandler and reports success as a
 * boolean. Each point becomes a trkpt element with ele, time and speed children. exportTrackAsync
 * wraps writeGpxFile in a deferred Observable so the work runs on whatever scheduler the caller
 * subscribes on. compressGpxFile writes the local track to a temporary file and gzips it.
 * writeGpxFile opens a Realm instance on every call and closes it in finally, in both the local
 * and the remote branch.
 */
package com.brivelin.sixfootPro.gpx;

import com.obverio.maps.applib.utils.StorageUtils;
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

import org.apache.commons.io.IOUtils;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a track as GPX 1.0 with one trk and one trkseg. Points come either from local Realm or
 * from the way points already loaded in TripDataInstance.
 */
public class GpxExporter {

    /**
     * Nothing runs until subscription, and the only value emitted is writeGpxFile's result.
     */
    public static Observable<Boolean> exportTrackAsync(String filename, long trackId, boolean isLocal) {
        return Observable.defer(() -> exportTrackObservable(filename, trackId, isLocal));
    }

    private static ObservableSource exportTrackObservable(String filename, long trackId, boolean isLocal) throws Exception {
        return Observable.just(writeGpxFile(filename, trackId, isLocal));
    }

    /**
     * Returns false when there are no points or when any exception is thrown. The output file is
     * created before either check, so on false it can remain on disk; compressGpxFile deletes it
     * in that case.
     */
    public static boolean writeGpxFile(String filename, long trackId, boolean isLocal) {
        SimpleDateFormat utcformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Realm realm = SixfootRealm.getInstance().getRealm();
        FileOutputStream file = null;
        try {

            file = new FileOutputStream(filename);

            final StreamResult res = new StreamResult(file);

            final StringWriter out = new StringWriter();
            final StreamResult sres = new StreamResult(out);

            final SAXTransformerFactory sf = (SAXTransformerFactory) SAXTransformerFactory
                    .newInstance();

            final TransformerHandler con = sf.newTransformerHandler();
            con.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            // Output goes straight to the file stream through res.
            con.setResult(res);
            con.startDocument();

            final AttributesImpl atts = new AttributesImpl();
            atts.addAttribute("", "", "xsi:schemaLocation", "",
                    "http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd");
            atts.addAttribute("", "", "xmlns", "",
                    "http://www.topografix.com/GPX/1/0");
            atts.addAttribute("", "", "xmlns:xsi", "",
                    "http://www.w3.org/2001/XMLSchema-instance");
            atts.addAttribute("", "", "creator", "", "TrackApp - http://www.tracks.example/");
            atts.addAttribute("", "", "version", "", "1.0");

            con.startElement("", "gpx", "gpx", atts);
            // atts is reused for every element, so it is cleared after each startElement that
            // consumed attributes. This leaves the children of trkpt starting with an empty set.
            atts.clear();

            con.startElement("", "", "trk", atts);
            atts.clear();

            con.startElement("", "", "trkseg", atts);
            atts.clear();

            if (isLocal) {
                // Points are sorted by time in ascending order so the trkseg is written in time
                // order.
                RealmResults<RMGpsPointTable> rmGpsPointTables = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).findAll().sort("time", Sort.ASCENDING);
                // Returning here inside try still runs finally, which closes both the file and the
                // realm.
                if (CollectionUtils.isEmpty(rmGpsPointTables)) {
                    return false;
                }
                for (RMGpsPointTable rmGpsPointTable : rmGpsPointTables) {
                    atts.addAttribute("", "lon", "lon", "", String.valueOf(rmGpsPointTable.getLongitude()));
                    atts.addAttribute("", "lan", "lat", "", String.valueOf(rmGpsPointTable.getLatitude()));

                    con.startElement("", "", "trkpt", atts);
                    atts.clear();

                    con.startElement("", "", "ele", atts);
                    // Double.toString gives "12.5" for 12.5 but scientific notation such as
                    // "1.0E7" for values of 10^7 and above.
                    con.characters(Double.toString(rmGpsPointTable.getAltitude()).toCharArray(), 0, Double.toString(rmGpsPointTable.getAltitude()).length());
                    con.endElement("", "", "ele");

                    con.startElement("", "", "time", atts);

                    // DateTimeUtils.normalizeTime converts the stored time to millis before formatting.
                    final char[] chars = utcformat.format(Long.valueOf(DateTimeUtils.normalizeTime(rmGpsPointTable.getTime()))).toCharArray();
                    con.characters(chars, 0, chars.length);
                    con.endElement("", "", "time");

                    con.startElement("", "", "speed", atts);

                    con.characters(Double.toString(rmGpsPointTable.getSpeed()).toCharArray(), 0, Double.toString(rmGpsPointTable.getSpeed()).length());
                    con.endElement("", "", "speed");

                    con.endElement("", "", "trkpt");
                }

            } else {
                // Remote tracks are exported from the way points already held by TripDataInstance,
                // not from Realm.
                ResponseWayPoints wayPoints = TripDataInstance.getInstance().wayPoints.getValue();
                if (wayPoints == null || CollectionUtils.isEmpty(wayPoints.data)) {
                    return false;
                }
                // Each way point is a double array read as: 0 time in seconds, 1 latitude, 2
                // longitude, 3 elevation, 4 speed.
                for (double[] wayPoint : wayPoints.data) {
                    atts.addAttribute("", "lon", "lon", "", String.valueOf(wayPoint[2]));
                    atts.addAttribute("", "lan", "lat", "", String.valueOf(wayPoint[1]));

                    con.startElement("", "", "trkpt", atts);
                    atts.clear();

                    con.startElement("", "", "ele", atts);
                    con.characters(Double.toString(wayPoint[3]).toCharArray(), 0, Double.toString(wayPoint[3]).length());
                    con.endElement("", "", "ele");

                    con.startElement("", "", "time", atts);

                    // The seconds, cast to long, go through DateTimeUtils.normalizeTime as the local points' do.
                    final char[] chars = utcformat.format(Long.valueOf(DateTimeUtils.normalizeTime((long) wayPoint[0]))).toCharArray();
                    con.characters(chars, 0, chars.length);
                    con.endElement("", "", "time");

                    con.startElement("", "", "speed", atts);

                    // Dividing by 3.6 turns km/h into m/s. The divisor is the float 3.6f widened
                    // to double, so 36 gives a value slightly above 10 rather than exactly 10.0.
                    con.characters(Double.toString(wayPoint[4] / 3.6f).toCharArray(), 0, Double.toString(wayPoint[4] / 3.6f).length());
                    con.endElement("", "", "speed");

                    con.endElement("", "", "trkpt");
                }
            }

            // Closing tags follow the reverse of the opening order, and endDocument completes the
            // output.
            con.endElement("", "", "trkseg");
            con.endElement("", "", "trk");
            con.endElement("", "gpx", "gpx");
            con.endDocument();

            // The explicit close lets a failure while closing be caught and reported as false.
            file.close();
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(file);
            realm.close();
        }
        LogUtils.d("生成GPX");
        return true;
    }

    /**
     * Writes <temp>/<trackId>.gpx, gzips it to <trackId>.gpxgz beside it, then deletes the plain
     * file even if compression failed. If writing fails, nothing is compressed.
     */
    public static void compressGpxFile(long trackId) {
        // The temp directory path is joined directly to the name, so it must end with a separator.
        String filename = StorageUtils.getTempDir() + trackId + ".gpx";
        String zipfile = StorageUtils.getTempDir() + trackId + ".gpxgz";

        // Compression always exports from the local Realm points.
        if (!writeGpxFile(filename, trackId, true)) {
            (new File(filename)).delete();
            return;
        }

        GZIPOutputStream zipout = null;
        FileInputStream file = null;
        try {
            zipout = new GZIPOutputStream(new FileOutputStream(zipfile));
            file = new FileInputStream(filename);
            byte buf[] = new byte[1024];

            // read returns -1 at end of stream, so the loop stops as soon as count is not
            // positive.
            for (int count = file.read(buf); count > 0; count = file.read(buf)) {
                zipout.write(buf, 0, count);
            }

            file.close();

            // finish writes the gzip trailer before the underlying stream is closed.
            zipout.finish();
            zipout.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(file);
            IOUtils.closeQuietly(zipout);
            (new File(filename)).delete();
        }
    }
}
