/*
 * Exports each given track as a GPX 1.0 file in the app's GPX directory, on a background thread.
 * Each track is reloaded through poiManager4 and built into a SimpleXML tree with a single trkseg
 * that holds every point. The tree is then written to <Name>_<trackid>.gpx. File errors are
 * printed and the loop continues with the next track. Afterwards the first listener receives the
 * requested count and the directory path.
 */
package com.brivelin.sixfoot.share;

import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.kml.XMLparser.SimpleXML;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.share.ShareInterfaceListener.ResultCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

class ShareManager$7
    implements Runnable
{

    ShareManager$7(ShareManager sharemanager, List list)
    {
        manager = sharemanager;
        tracks = list;
    }

    @Override
    public void run()
    {
        File file = Ut.getGpxDir(manager.context5);
        for(int i = 0; i < tracks.size(); i++)
        {
            SimpleDateFormat simpledateformat;
            SimpleXML gpx;
            // The listed Track objects are reloaded by id so that their points are present.
            Track track = manager.poiManager4.loadTrack(((Track)tracks.get(i)).getTrackId());
            // The literal Z suffix matches only because the formatter is set to UTC on the next
            // line, so a point at 12:30 UTC prints 12:30:00Z whatever the device zone is.
            simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            gpx = new SimpleXML("gpx");
            gpx.setAttribute("xsi:schemaLocation", "http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd");
            gpx.setAttribute("xmlns", "http://www.topografix.com/GPX/1/0");
            gpx.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            gpx.setAttribute("creator", "Sixfoot - http://www.tracks.example/");
            gpx.setAttribute("version", "1.0");
            gpx.addChild("name").setText(track.Name);
            gpx.addChild("desc").setText(track.Descr);
            SimpleXML trkseg = gpx.addChild("trk").addChild("trkseg");
            for(Track.TrackPoint trackpoint : track.getTrackPoints())
            {
                SimpleXML trkpt = trkseg.addChild("trkpt");
                trkpt.setAttribute("lat", Double.toString(trackpoint.latitude));
                trkpt.setAttribute("lon", Double.toString(trackpoint.longitude));
                trkpt.addChild("ele").setText(Double.toString(trackpoint.altitude));
                trkpt.addChild("time").setText(simpledateformat.format(trackpoint.time));
                trkpt.addChild("speed").setText(Double.toString(trackpoint.speed));
            }

            // The name and id form the file name, e.g. name Hill with id 7 gives <dir>/Hill_7.gpx,
            // so exporting the same track again reuses that file.
            String s = (new StringBuilder(String.valueOf(file.getAbsolutePath()))).append("/").append(track.Name).append("_").append(((Track)tracks.get(i)).getTrackId()).append(".gpx").toString();
            File file2 = new File(s);
            try
            {
                // createNewFile returns false for an existing file and that result is ignored;
                // FileOutputStream then truncates the file.
                file2.createNewFile();
                FileOutputStream fileoutputstream = new FileOutputStream(file2);
                OutputStreamWriter outputstreamwriter = new OutputStreamWriter(fileoutputstream);
                try
                {
                    outputstreamwriter.write(SimpleXML.toXml(gpx));
                }
                finally
                {
                    // Closing in finally releases the file even when the write fails; the writer
                    // uses the platform default charset.
                    outputstreamwriter.close();
                }
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                filenotfoundexception.printStackTrace();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }

        Iterator iterator = manager.listeners.iterator();
        if(iterator.hasNext()){
        	ShareInterfaceListener listener = (ShareInterfaceListener) iterator.next();
			// The count is the number of tracks requested, not the number of files written.
			listener.onExportResult(ResultCode.EXPORT, tracks.size(), file.getAbsolutePath());
        }
    }

    final ShareManager manager;
    private final List tracks;
}
