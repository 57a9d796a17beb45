/*
 * Accepts only names ending in CrashReporter.stackTraceExtension, so listStackTraces picks out
 * saved report files.
 */
package com.zallalio.utils.crash;

import java.io.File;
import java.io.FilenameFilter;

final class StackTraceFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(CrashReporter.stackTraceExtension);
    }
}
