package com.brivelin.sixfootPro.beans

/**
 * Every field is a nullable String, temperature and humidity too; parse before doing arithmetic.
 */
data class Weather(
    var province: String?,// 省份名称
    var city: String?,// 城市名
    var adcode: String?,// 区域编码
    var weather: String?,//	天气现象（汉字描述）
    var temperature: String?,//	实时气温，单位：摄氏度
    var winddirection: String?,//	风向描述
    var windpower: String?,//	风力级别，单位：级
    var humidity: String?,//	空气湿度
    var reporttime: String?,//	数据发布的时间
)
