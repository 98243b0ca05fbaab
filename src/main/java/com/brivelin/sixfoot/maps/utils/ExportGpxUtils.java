/*
 * Writes one stored track, loaded through the PoiManager given to the constructor, as a GPX 1.0
 * file named track<id>.gpx in the export directory. It streams SAX events through an identity
 * TransformerHandler straight into the file. The output holds a name, a description and a single
 * trk/trkseg with every track point, each with elevation and a UTC timestamp. exportGpx wraps
 * writeGpx and only prints any checked exception it throws.
 */
package com.brivelin.sixfoot.maps.utils;

import android.content.Context;
import android.util.Log;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 将轨迹标注导出为GPX格式
 * 
 */
public class ExportGpxUtils {
	
	private ExecutorService executor = null;
	
	private Context context;

	private PoiManager poiManager;
	
	public ExportGpxUtils(Context context, PoiManager poiManager) {
		this.context = context;
		this.poiManager = poiManager;
	}

	public void exportGpx(long id){
		try {
			writeGpx(id);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 将指定轨迹导出为GPX文件
	 * 
	 * @param id
	 * @throws IOException
	 * @throws TransformerException
	 * @throws SAXException
	 * @throws InterruptedException 
	 */
	public void writeGpx(long id) throws IOException, TransformerException,
			SAXException, InterruptedException {
			// Z is a literal, so the zone must be UTC for it to hold. For example, 12:00 at UTC+8
			// is written as 04:00:00Z.
			SimpleDateFormat   sdf1   =   new   SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");	      
			sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
			// A null track surfaces as a NullPointerException inside the try below and, like any
			// other failure there, is only printed.
			Track track = poiManager.loadTrackWithoutSync(id);
			FileOutputStream os = null;
			try
			{
				File fl= Ut.getExportDir(SixfootApp.getAppContext());
				// Id 42 gives <exportDir>/track42.gpx, and an existing file of that name is
				// overwritten.
				String file = fl.getAbsolutePath()+"/track"+id+".gpx";
				os = new FileOutputStream(file);
				
				StreamResult gpxFileStreamResult = new StreamResult(os);
			    StringWriter strWriter = new StringWriter();

			    StreamResult streamResult = new StreamResult(strWriter);
			    SAXTransformerFactory tf;
				TransformerHandler hd;
				
				tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
	
				// Without a stylesheet the handler is an identity transform, so each SAX event is
				// serialized as is.
				hd = tf.newTransformerHandler();
				Transformer serializer = hd.getTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				// The result must be set before startDocument, because events are written out as
				// they arrive.
				hd.setResult(gpxFileStreamResult);
				hd.startDocument();
				AttributesImpl atts = new AttributesImpl();
				// The namespace URIs are empty, so the schema and namespace declarations are
				// emitted as ordinary attributes by qualified name.
				atts.addAttribute("", "", "xsi:schemaLocation", "", "http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd");
				atts.addAttribute("", "", "xmlns", "", "http://www.topografix.com/GPX/1/0");
				atts.addAttribute("", "", "xmlns:xsi", "", "http://www.w3.org/2001/XMLSchema-instance");
				atts.addAttribute("", "", "creator", "", "SixFoot - http://www.trail-app.example/");
				atts.addAttribute("", "", "version", "", "1.0");
				hd.startElement("", "gpx", "gpx", atts);
				
				//Name
				atts.clear();
				hd.startElement("", "", "name", atts);
				// Name must be non-null. Descr may be null and then becomes an empty desc element.
				hd.characters(track.Name.toCharArray(), 0, track.Name.length());
				hd.endElement("", "", "name");
				
				//Description
				atts.clear();
				hd.startElement("", "", "desc", atts);
				String desc = track.Descr;
				if(desc == null)
					desc = "";
				hd.characters(desc.toCharArray(), 0, desc.length());
				hd.endElement("", "", "desc");
				
				//Track points
				atts.clear();
				hd.startElement("", "", "trk", atts);
				atts.clear();
				hd.startElement("", "", "trkseg", atts);
				atts.clear();
				for (Track.TrackPoint trackPoint : track.getTrackPoints()) {
					// Concatenation formats each double with Double.toString, so 116.4 becomes
					// "116.4" and very small values use exponent form such as 1.0E-4.
					atts.addAttribute("", "lon", "lon", "", trackPoint.longitude + "");
					atts.addAttribute("", "lan", "lat", "", trackPoint.latitude + "");
					hd.startElement("", "", "trkpt", atts);
					// The shared attribute set is cleared after each trkpt, so lat and lon are not
					// repeated on ele and time.
					atts.clear();
					
					hd.startElement("", "", "ele", atts);
					hd.characters(Double
							.toString(trackPoint.altitude).toCharArray(), 0,
							Double.toString(trackPoint.altitude).length());
					hd.endElement("", "", "ele");
					
					hd.startElement("", "", "time", atts);
					hd.characters(sdf1.format(trackPoint.time).toCharArray(), 0,
							sdf1.format(trackPoint.time).length());
					hd.endElement("", "", "time");
					
					hd.endElement("", "", "trkpt");
				}
				
				hd.endElement("", "", "trkseg");
				hd.endElement("", "", "trk");
				
				hd.endElement("", "", "gpx");
				hd.endDocument();
				// The finally block closes again, and a second close on a FileOutputStream has no
				// effect.
				os.close();
			}
			catch (TransformerConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (os != null)
				{
					try { os.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}

			// This log line runs after every call, including failed ones, because every exception
			// is caught above.
			Log.e("TEST", "生成的");
	}
	

	

}
