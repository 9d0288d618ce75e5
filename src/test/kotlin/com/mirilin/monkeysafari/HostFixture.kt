package com.mirilin.monkeysafari

import host.Host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import net.fabricmc.loader.api.FabricLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.io.TempDir

/** Starts the host stand-in on a fresh config folder and captures what it prints. */
open class HostFixture {
    @TempDir
    lateinit var configDir: Path
    lateinit var host: Host

    fun start(config: String? = null) {
        // The config is written before Host() because the server start reads it. Null leaves no
        // config file, so the defaults apply.
        config?.let { configDir.resolve("MonkeySafari").createDirectories().resolve("config.json").writeText(it) }
        FabricLoader.getInstance().configDir = configDir
        host = Host()
    }

    fun run(vararg lines: String): String {
        val out = ByteArrayOutputStream()
        val console = System.out
        // UTF-8 on both sides so accented chat text compares equal. Autoflush so nothing is left
        // in the buffer.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            lines.forEach { host.execute(it) }
        } finally {
            // The console is restored even when a line throws, so later output is not swallowed.
            System.setOut(console)
        }
        return out.toString("UTF-8")
    }

    /** Milliseconds from now to the end time of the last timer payload in the output. */
    fun remainingMillis(out: String) =
        Regex("timer-register endTime=(\\d+)").findAll(out).last().groupValues[1].toLong() - System.currentTimeMillis()

    fun world(name: String) = host.players.getValue(name).method_5770().method_27983().method_29177().toString()

    @AfterEach
    fun stopHost() {
        // Tests that never started a host skip this. The rest stop it, so the players still
        // connected quit.
        if (::host.isInitialized) run("stop")
    }
}
