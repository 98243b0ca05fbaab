package com.brivelin.sixfoot.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scanner screen of the QR-code entries; the manifest lets it turn with the device.
 */
public class CaptureActivityAnyOrientation extends CaptureActivity {
}
