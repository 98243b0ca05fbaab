/*
 * Empty class carrying BindingBuildInfo, which ties it to the data binding build.
 */
package com.brivelin.sixfoot;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {

}
