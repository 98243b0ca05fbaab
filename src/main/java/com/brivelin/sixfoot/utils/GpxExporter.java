/*
 * Writes one track's waypoints as a GPX 1.0 document to a file, and can gzip that file. exportGpx
 * sends SAX events through a TransformerHandler straight into a FileOutputStream. It emits a gpx
 * root holding one trk with one trkseg, then one trkpt per waypoint of the track, and each trkpt
 * has ele, time and speed children. The waypoints are read from the database in ascending time
 * order. exportGpxGz runs exportGpx on a temp path built from the track id, copies that file
 * through a GZIPOutputStream into a sibling file, and then deletes the uncompressed file. Both
 * methods catch exceptions and print them instead of rethrowing.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.util.Log;

import com.obverio.maps.applib.utils.StorageUtils;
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

import org.xml.sax.helpers.AttributesImpl;

public class GpxExporter {
  public static void exportGpx(Context context, String fileFullPath, Track track) {
    // The literal 'Z' requires UTC wall time, so the formatter works in UTC and each waypoint
    // time only goes through normalizeTime (seconds to millis).
    SimpleDateFormat myGpxFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
        Locale.getDefault());
    myGpxFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    try {
      // Initilize StreamResult with File object to save to file
      FileOutputStream fileos = new FileOutputStream(fileFullPath);
      // Opening fileFullPath with FileOutputStream truncates any file already there, so each
      // export starts from an empty file.
      StreamResult result = new StreamResult(fileos);
      StringWriter outputwr = new StringWriter();
      StreamResult streamResult = new StreamResult(outputwr);

      // Initialize the serializer
      SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
      TransformerHandler hd = tf.newTransformerHandler();

      // Configure the transformer
      Transformer serializer = hd.getTransformer();
      serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

      // The result must be set before startDocument, because every later event is serialized
      // straight into fileos.
      hd.setResult(result);
      hd.startDocument();
      // One AttributesImpl is reused for every element, and each startElement is followed by
      // clear(). This keeps one element's attributes off the next, and children such as ele get an
      // empty list.
      AttributesImpl atts = new AttributesImpl();

      // export GPX
      atts.addAttribute(
          "",
          "",
          "xsi:schemaLocation",
          "",
          "http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd");
      atts.addAttribute("", "", "xmlns", "", "http://www.topografix.com/GPX/1/0");
      atts.addAttribute("", "", "xmlns:xsi", "", "http://www.w3.org/2001/XMLSchema-instance");
      atts.addAttribute("", "", "creator", "", "SixFoot" + " - " + SixfootRetrofit.domain);
      atts.addAttribute("", "", "version", "", "1.0");
      // The namespace and schema declarations are passed as plain qualified attribute names, so
      // they are written exactly as given on the root element.
      hd.startElement("", "gpx", "gpx", atts);
      atts.clear();

      // export TRK
      hd.startElement("", "", "trk", atts);
      atts.clear();

      // set TRKSEG
      hd.startElement("", "", "trkseg", atts);
      atts.clear();

      // export TRKPT
      QueryBuilder<WayPoint> qb = TrackHelper.getInstance().getWayPointDao().queryBuilder();
      qb.where(WayPointDao.Properties.TrackId.eq(track.getId()));
      qb.orderAsc(WayPointDao.Properties.Time);
      // The query is limited to this track's id and sorted by Time, so the trkpts come out in
      // chronological order. listLazyUncached loads each row when get(i) is called and does not
      // keep it, and its cursor stays open until close.
      LazyList<WayPoint> items = qb.listLazyUncached();
      for (int i = 0; i < items.size(); i++) {
        WayPoint wayPoint = items.get(i);
        atts.addAttribute("", "lon", "lon", "", "" + wayPoint.getLongitude());
        atts.addAttribute("", "lan", "lat", "", "" + wayPoint.getLatitude());
        hd.startElement("", "", "trkpt", atts);
        atts.clear();

        hd.startElement("", "", "ele", atts);
        // Double.toString writes the full double, so an elevation of 12 becomes "12.0".
        String elev = "" + Double.toString(wayPoint.getElevation());
        hd.characters(elev.toCharArray(), 0, elev.length());
        hd.endElement("", "", "ele");

        hd.startElement("", "", "time", atts);
        char[] timeString = myGpxFormat.format(DateTimeUtils.normalizeTime(wayPoint.getTime())).toCharArray();
        hd.characters(timeString, 0, timeString.length);
        hd.endElement("", "", "time");

        hd.startElement("", "", "speed", atts);
        // A null speed is written as "0", so every trkpt carries a speed element.
        if (wayPoint.getSpeed() == null) {
          String value = "0";
          hd.characters(value.toCharArray(), 0, value.length());
        } else {
          String speed = "" + Double.toString(wayPoint.getSpeed());
          hd.characters(speed.toCharArray(), 0, speed.length());
        }
        hd.endElement("", "", "speed");

        hd.endElement("", "", "trkpt");
      }
      // Releases the lazy list's database cursor once every point has been written.
      items.close();

      // end
      hd.endElement("", "", "trkseg");
      hd.endElement("", "", "trk");
      hd.endElement("", "gpx", "gpx");
      // endDocument completes the serialization before the stream is closed.
      hd.endDocument();

      fileos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    Log.e("TEST", "\u751f\u6210\u7684");
  }
  
  public static void exportGpxGz(Context context, Track track){
    
    // Both names are the temp dir string with the track id appended, so id 42 gives a path ending
    // in 42.gpx and a path ending in 42.gpxgz.
    String fileFullPath = StorageUtils.getTempDir()  + track.getId() + ".gpx";
    String fileFullPathGz = StorageUtils.getTempDir()  + track.getId() + ".gpxgz";
    
    exportGpx(context, fileFullPath, track);
    
    byte[] buff = new byte[1024];  
    int read;  
    try {  
        GZIPOutputStream gzipos = new GZIPOutputStream(new FileOutputStream(fileFullPathGz));  
        FileInputStream fis = new FileInputStream(fileFullPath);  
        // read returns -1 at end of file, so the loop copies 1024-byte chunks until the file is
        // exhausted.
        while ((read = fis.read(buff)) > 0) {  
            gzipos.write(buff, 0, read);  
        }  
        fis.close();  
        // finish writes the remaining compressed data and the gzip trailer before the stream is
        // closed.
        gzipos.finish();  
        gzipos.close(); 
    } catch (IOException e) {  
        e.printStackTrace();  
    }  
    finally{
      // Running in finally, the delete removes the uncompressed file whether or not compression
      // succeeded.
      File f = new File(fileFullPath);
      f.delete();  
    }
    
  }  
  
  
  
}
