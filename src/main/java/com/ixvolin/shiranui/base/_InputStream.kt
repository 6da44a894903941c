/*
 * Extension helpers that drain an InputStream or Reader in chunks, passing each buffer and its
 * valid length to a callback until read returns -1, plus close helpers that accept null. The
 * contentBy variants also stop early when the callback returns false. None of them closes the
 * source.
 */
package com.ixvolin.shiranui.base

import java.io.InputStream
import java.io.OutputStream
import java.io.Reader

/**
 * The same array is reused for every chunk, so only the first count entries are valid and the
 * callback must copy any data it keeps.
 */
inline fun <reified T : InputStream> T.content(
    contentAction: (ByteArray, Int) -> Unit
) {
    val bytes = ByteArray(4096)
    while (true) {
        val readed = this.read(bytes)
        if (readed == -1) break
        contentAction(bytes, readed)
    }
}

inline fun <reified T : InputStream> T.content(
    contentAction: (ByteArray, Int) -> Unit,
    bufferSize: Int
) {
    // bufferSize must be at least 1: with an empty array read returns 0, never -1, so the loop
    // would not end.
    val bytes = ByteArray(bufferSize)
    while (true) {
        val readed = this.read(bytes)
        if (readed == -1) break
        contentAction(bytes, readed)
    }
}

inline fun <reified T : InputStream> T.contentBy(
    contentAction: (ByteArray, Int) -> Boolean
) {
    val bytes = ByteArray(4096)
    while (true) {
        val readed = this.read(bytes)
        if (readed == -1) break
        if (!contentAction(bytes, readed)) {
            break
        }
    }
}

inline fun <reified T : InputStream> T.contentBy(
    contentAction: (ByteArray, Int) -> Boolean,
    bufferSize: Int
) {
    val bytes = ByteArray(bufferSize)
    while (true) {
        val readed = this.read(bytes)
        if (readed == -1) break
        if (!contentAction(bytes, readed)) {
            break
        }
    }
}

inline fun <reified T : Reader> T.content(
    contentAction: (CharArray, Int) -> Unit
) {
    val chars = CharArray(4096)
    while (true) {
        val readed = this.read(chars)
        if (readed == -1) break
        contentAction(chars, readed)
    }
}

inline fun <reified T : Reader> T.content(
    contentAction: (CharArray, Int) -> Unit,
    bufferSize: Int
) {
    val chars = CharArray(bufferSize)
    while (true) {
        val readed = this.read(chars)
        if (readed == -1) break
        contentAction(chars, readed)
    }
}

inline fun <reified T : Reader> T.contentBy(
    contentAction: (CharArray, Int) -> Boolean
) {
    val chars = CharArray(4096)
    while (true) {
        val readed = this.read(chars)
        if (readed == -1) break
        if (!contentAction(chars, readed)) {
            break
        }
    }
}

inline fun <reified T : Reader> T.contentBy(
    contentAction: (CharArray, Int) -> Boolean,
    bufferSize: Int
) {
    val chars = CharArray(bufferSize)
    while (true) {
        val readed = this.read(chars)
        if (readed == -1) break
        if (!contentAction(chars, readed)) {
            break
        }
    }
}

/**
 * Reads line by line through a BufferedReader; the Boolean the action returns is ignored, so every
 * line is delivered.
 */
inline fun <reified T : Reader> T.content(
    contentAction: (String) -> Boolean
) {
    val reader = this.buffered()
    while (true) {
        val line = reader.readLine() ?: break
        contentAction(line)
    }
}

/**
 * Stops at the first line for which the action returns false; lines arrive without their
 * terminators.
 */
inline fun <reified T : Reader> T.contentBy(
    contentAction: (String) -> Boolean
) {
    val reader = this.buffered()
    while (true) {
        val line = reader.readLine() ?: break
        if (!contentAction(line)) {
            break
        }
    }
}

/**
 * Does nothing on null; exceptions thrown by close still propagate.
 */
inline fun <reified T : Reader> T?.closeEx() {
    this?.close()
}

inline fun <reified T : InputStream> T?.closeEx() {
    this?.close()
}

inline fun <reified T : OutputStream> T?.closeEx() {
    this?.close()
}
