/*
 * A Logan log-sending task whose a(File) override does nothing with the file it is given.
 */
package com.brivelin.sixfootPro.biz.config;

import com.dianping.logan.SendLogRunnable;

import java.io.File;

public class LoganSendLogRunnable extends SendLogRunnable{

    // 空实现，不处理日志文件
    @Override
    public void a(File file) {
    }
}
