/*
 * Declares the presenter contract for the footprint sheet: it takes a data source, edits and
 * deletes footprints, and builds display data for a position, optionally using the current
 * location. Delete is addressed by position alone.
 */
package com.brivelin.v3.detail.presenter;

import android.location.Location;

import com.brivelin.sixfootPro.biz.mvp.PresenterBase;
import com.brivelin.v3.detail.fragment.FootprintFragmentV2;
import com.brivelin.v3.detail.viewmodel.FootprintSheetDataSource;

import org.jetbrains.annotations.Nullable;

public interface FootprintMvpPresenterV3 extends PresenterBase {
   void setDataSource(@Nullable FootprintSheetDataSource dataSource);

   void modifyFootprint(long footCloudId, @Nullable String description);

   void deleteFootprint(int position);

   @Nullable
   FootprintFragmentV2.FootprintDataBeanV2 getFootprintData(int position, @Nullable Location currLocation);
}
