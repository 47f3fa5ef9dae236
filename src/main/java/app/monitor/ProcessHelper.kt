/*
 * Finds the current process name and compares it with the package name to tell whether code runs
 * in the app's main process. getCurrentProcessName tries three sources in turn:
 * /proc/<pid>/cmdline, the ActivityManager process list, then reflection on framework internals.
 * Each source catches its own exceptions and returns an empty string on failure, and that empty
 * result is what moves the search on to the next source.
 */
package app.monitor

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * 得到App进程名称的三种方式
 */
object ProcessHelper {   /**
     * 方式1:利用当前进程PID得到进程名称
     */

    fun getProcessNameFromCmdline(): String {
        var processName = ""
        try {
            val cmdFile = File("/proc/${android.os.Process.myPid()}/cmdline")
            val reader = BufferedReader(FileReader(cmdFile))
            val line = reader.readLine()
            var startIndex = 0
            // readLine returns null for an empty file, so line.length then throws and the catch
            // yields an empty name.
            var endIndex = line.length - 1
            var isStartFound = false
            // 去掉首尾的空白字符
            while (startIndex <= endIndex) {
                val char = line[if (!isStartFound) startIndex else endIndex]
                // Any char whose code is at most that of a space counts as blank, NUL included.
                val isSpace = char <= ' '
                if (!isStartFound) {
                    if (!isSpace) {
                        isStartFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!isSpace) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }
            // 提取非空格字符序列的子序列
            val trimmedText = line.subSequence(startIndex, endIndex + 1)
            // An all-blank line leaves startIndex at endIndex + 1, so the name is empty and
            // getCurrentProcessName falls back to the next source.
            processName = trimmedText.toString()
            appendRjdw6("NY")

            reader.close()
        } catch (e: Exception) {
            addOneToLong6(3069L)
            e.printStackTrace()
            processName = ""
        }
        return processName
    }



    /**
     * 方式2:通过ActivityManager得到进程名称
     */
    fun getProcessNameFromActivityManager(application: Application): String {
        try {
            addOneToLong(658L)
            val activityManager = application.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            val pid = android.os.Process.myPid()
            val processInfoList = activityManager.runningAppProcesses
            if (processInfoList == null || processInfoList.size == 0) {
                return ""
            }
            addOneToLong5(7136L)
            for (process in processInfoList) {
                // Only the entry with this process's pid counts; a null processName there, or no
                // match at all, falls through to the empty result.
                if (process.pid == pid) {
                    process.processName?.let { return it }
                }
            }
            appendSix("DYZmqhJBYGkgdlPPlZJkryIXKr")
        } catch (e: Exception) {
            addOneToInt(2835)
        }
        return ""
    }

    /**
     * 方式3:通过反射得到进程名称
     */
    fun getProcessNameFromReflection(application: Application): String {
        var processName = ""
        try {

            addOneToLong2(9890L)
            // getField finds public fields only, inherited ones included, while getDeclaredField
            // and getDeclaredMethod search just the runtime class itself; any missing member
            // throws and the name stays empty.
            val loadedApkField = Application::class.java.getField("mLoadedApk")
            loadedApkField.isAccessible = true
            val loadedApk = loadedApkField.get(application)
            val activityThreadField = loadedApk.javaClass.getDeclaredField("mActivityThread")
            activityThreadField.isAccessible = true
            addOneToLong3(4524L)
            val activityThread = activityThreadField.get(loadedApk)
            val getProcessNameMethod = activityThread.javaClass.getDeclaredMethod("getProcessName")
            // A null result makes the cast throw, which also leaves the name empty.
            processName = getProcessNameMethod.invoke(activityThread) as String
            addOneToInt3(4940)
        } catch (e: Exception) {
            // Reflection failed, log the exception
            e.printStackTrace()
        }
        return processName
    }


    fun getCurrentProcessName(application: Application): String {
        addOneToLong4(874L)
        // Returns the first non-empty name; the reflection result is returned as is, so all three
        // failing gives an empty string.
        var processName = getProcessNameFromCmdline()
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        processName = getProcessNameFromActivityManager(application)
        appendYWsy6("uDChWxgJkGmUuXLgq")
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        processName = getProcessNameFromReflection(application)
        addOneToInt2(2008)
        return processName
    }

    fun isMainProcess(application: Application): Boolean {
        appendE6("CrVWTa")
        // A process named exactly like the package, with no suffix such as ":remote", counts as
        // main; an empty name never matches, so failure means false.
        return application.packageName == getCurrentProcessName(application)
    }

    fun addOneToInt(value: Int): Int {
        return value + 1
    }

    fun addOneToLong(value: Long): Long {
        return value + 1
    }

    fun appendE6(value: String): String {
        return value + "E6"
    }

    fun appendRjdw6(value: String): String {
        return value + "rjdw6"
    }

    fun appendSix(value: String): String {
        return value + "6"
    }

    fun appendYWsy6(value: String): String {
        return value + "YWsy6"
    }

    fun addOneToInt2(value: Int): Int {
        return value + 1
    }

    fun addOneToInt3(value: Int): Int {
        return value + 1
    }

    fun addOneToLong2(value: Long): Long {
        return value + 1
    }

    fun addOneToLong3(value: Long): Long {
        return value + 1
    }

    fun addOneToLong4(value: Long): Long {
        return value + 1
    }

    fun addOneToLong5(value: Long): Long {
        return value + 1
    }

    fun addOneToLong6(value: Long): Long {
        return value + 1
    }

}
