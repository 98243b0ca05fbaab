/*
 * Writes one Track's way points as a GPX 1.0 file and can gzip that file. exportGpx streams SAX
 * events through a TransformerHandler into a FileOutputStream: a gpx root with namespace and
 * creator attributes, one trk holding one trkseg, then one trkpt per way point with lon and lat
 * attributes and ele, time and speed children. exportGpxCompressed runs exportGpx into a .gpx file
 * named by the track id, copies it into a .gpxgz through GZIPOutputStream, and deletes the plain
 * file.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.util.Log;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.WayPoint;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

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
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.xml.sax.helpers.AttributesImpl;

public class ExportGpxUtils {

    /**
     * 从GPX文件到数据库的逆向过程
     * 将数据库中某一track数据导出为GPX文件
     * @param gpxFilePath .gpx file
     */
    public static void exportGpx(Context context, String gpxFilePath, Track mTrack) {
        // 'Z' is a literal, so the formatter works in UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Declared outside the try so the finally block can close them on every path.
        FileOutputStream out = null;
        LazyList<WayPoint> lazyList = null;
        try {
            out = new FileOutputStream(gpxFilePath);
            StreamResult result = new StreamResult(out);
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            SAXTransformerFactory sf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();

            TransformerHandler handler = sf.newTransformerHandler();
            Transformer transformer = handler.getTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Output goes to the file stream; each start call below must be matched by its end
            // call in order for the XML to be well formed.
            handler.setResult(result);
            handler.startDocument();

            org.xml.sax.helpers.AttributesImpl attr = new org.xml.sax.helpers.AttributesImpl();
            attr.addAttribute("", "", "xsi:schemaLocation", "",
                    "http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd");
            attr.addAttribute("", "", "xmlns", "", "http://www.topografix.com/GPX/1/0");
            attr.addAttribute("", "", "xmlns:xsi", "", "http://www.w3.org/2001/XMLSchema-instance");
            attr.addAttribute("", "", "creator", "", "SixFoot - "+ SixfootRetrofit.domain);
            attr.addAttribute("", "", "version", "", "1.0");

            handler.startElement("", "gpx", "gpx", attr);

            // The same AttributesImpl is reused, so it is cleared before each element; otherwise
            // trk and trkseg would repeat the root's attributes.
            attr.clear();
            handler.startElement("", "", "trk", attr);    //Track Summary

            attr.clear();
            handler.startElement("", "", "trkseg", attr);

            attr.clear();

            QueryBuilder<WayPoint> queryBuilder = TrackHelper.getInstance().getWayPointDao().queryBuilder();
            // Selects only this track's way points, oldest first, so trkpt order follows time.
            queryBuilder.where(WayPointDao.Properties.TrackId.eq(mTrack.getId())).orderAsc(WayPointDao.Properties.Time);
            // A lazy uncached list reads each entity from an open cursor on access; it must be
            // closed to release that cursor.
            lazyList = queryBuilder.listLazyUncached();

            for (int i = 0; i < lazyList.size(); i++) {
                WayPoint wayPoint = lazyList.get(i);
                attr.addAttribute("", "lon", "lon", "", "" + wayPoint.getLongitude());
                attr.addAttribute("", "lan", "lat", "", "" + wayPoint.getLatitude());
                handler.startElement("", "", "trkpt", attr);

                // Cleared right after trkpt opens, so ele, time and speed carry no attributes and
                // the next point starts with an empty set.
                attr.clear();

                handler.startElement("", "", "ele", attr);
                handler.characters((""+Double.toString(wayPoint.getElevation())).toCharArray(),0,(""+Double.toString(wayPoint.getElevation())).length());
                handler.endElement("", "", "ele");

                handler.startElement("", "", "time", attr);
                // A way point time below 9999999999 is treated as seconds.
                char[] cTime = simpleDateFormat.format(DateTimeUtils.normalizeTime(wayPoint.getTime())).toCharArray();
                handler.characters(cTime, 0, cTime.length);
                handler.endElement("", "", "time");

                handler.startElement("", "", "speed", attr);
                // A missing speed still yields a speed element holding 0, so every trkpt has the
                // same three children.
                if (wayPoint.getSpeed() == null){
                    handler.characters("0".toCharArray(),0,1);
                }else {
                    handler.characters(("" + wayPoint.getSpeed()).toCharArray(),0,(""+wayPoint.getSpeed()).length());
                }
                handler.endElement("", "", "speed");

                handler.endElement("", "", "trkpt");
            }
            // The finally block closes the list again and closes out quietly, which also covers
            // the exception path.
            lazyList.close();

            handler.endElement("", "", "trkseg");
            handler.endElement("", "", "trk");
            handler.endElement("", "gpx", "gpx");
            handler.endDocument();
            out.close();
        } catch (Exception e) {
            // Any failure deletes the partial file and is not rethrown, so callers cannot tell
            // from the return whether a file was written.
            e.printStackTrace();
            new File(gpxFilePath).delete();
        } finally {
            if (lazyList != null) {
                lazyList.close();
            }
            IOUtils.closeQuietly(out);
        }
        Log.e("TEST", "生成的");
    }

    public static void exportGpxCompressed(Context c, Track mTrack) {
        // The id and extension are appended directly to getTrackDir(), so the track id alone names
        // both files.
        String gpxFilePath = FilePathUtils.getTrackDir()+mTrack.getId() + ".gpx";
        String gpxFilePathCompressed = FilePathUtils.getTrackDir()+mTrack.getId() + ".gpxgz";
        // exportGpx reports no failure; if it left no .gpx, opening the input below throws
        // FileNotFoundException and the .gpxgz just created is deleted.
        exportGpx(c, gpxFilePath, mTrack);

        byte buffer[] = new byte[1024];
        GZIPOutputStream out = null;
        FileInputStream in = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(gpxFilePathCompressed));
            in = new FileInputStream(gpxFilePath);

            int i;

            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((i = in.read(buffer)) > 0) {
                out.write(buffer, 0, i);
            }

            in.close();
            // finish writes the gzip trailer; without it the archive would be truncated.
            out.finish();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            new File(gpxFilePathCompressed).delete();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            // Runs on success and failure alike, so only the .gpxgz, if any, is left.
            new File(gpxFilePath).delete();//删除 非压缩 文件
        }
    }

}
