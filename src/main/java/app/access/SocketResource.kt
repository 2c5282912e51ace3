/*
 * Provides a card resource whose APDU commands arrive over a TCP socket and whose results are
 * written back over it. The constructor creates an unconnected socket and sets its read timeout
 * from the packet timeout. `open` connects to the URI's host and port and must run before `read`
 * or `write`. The socket's close, input-stream and output-stream methods are looked up by name and
 * invoked reflectively. I/O failures are wrapped in `SeosResourceException`.
 */
package app.access

import android.net.Uri
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import text.PrefsMethodNames

/**
 * A [SeosResource] that accesses a remote card via a TCP socket.
 *
 * The socket methods used for closing, reading and writing are looked up by name.
 */
class SocketResource(
        val networkParameters: NetworkParameters,
        val uri: Uri,
        bufferSize: Int = 1024 * 1024
) : SeosResource {

    val socket: Socket
    /**
     * Holds one received command; its size caps how many bytes a single `read` can return.
     */
    val buffer = ByteArray(bufferSize)

    init {
        socket = Socket()
        // Each blocking read on the stream waits at most this packet timeout before throwing
        // `SocketTimeoutException`.
        socket.setSoTimeout(networkParameters.packetTimeout())
    }

    override fun close() {
        try {
            try {
                Socket::class.java.getMethod(PrefsMethodNames.decode("", '0', '_', '\u0003')).invoke(socket)
            } catch (e: InvocationTargetException) {
                // Rethrows the exception raised inside the reflected call, so an `IOException`
                // from the socket reaches the outer catch.
                throw e.cause!!
            }
        } catch (e: IOException) {
            throw SeosResourceException(StringCodec.decodeKeyed("", '#', '\u0001'), e)
        }
    }

    override fun open() {
        try {
            // Throws `NullPointerException` when the URI has no host; that is not an
            // `IOException`, so it is rethrown unwrapped.
            val host = uri.host!!
            val port = uri.port
            // Blocks for at most the connection timeout; a timeout or refusal is wrapped below.
            socket.connect(InetSocketAddress(host, port), networkParameters.connectionTimeout())
        } catch (e: Exception) {
            when (e) {
                is IOException, is SocketTimeoutException ->
                    throw SeosResourceException(StringCodec.decode("", '\u0082', '\u00d4', '\u0002'), e)
                else -> throw e
            }
        }
    }

    override fun read(): ApduCommand? {
        try {
            val stream = try {
                Socket::class.java.getMethod(PrefsMethodNames.decodeKeyed("", '\u00be', '\u0004')).invoke(socket) as InputStream
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // Performs one read, which may return fewer bytes than the buffer holds.
            val read = stream.read(buffer)
            // A return of -1 means the peer closed the stream, which is reported as no command.
            if (read == -1) {
                return null
            }
            // Copies only the bytes received; for example, a read of 5 bytes parses buffer indices
            // 0 through 4.
            return ApduCommand.parse(buffer.copyOfRange(0, read))
        } catch (e: Exception) {
            when (e) {
                is IOException, is SocketTimeoutException -> throw SeosResourceException(StringCodec.decodeKeyed("", 'E', '\u0002'), e)
                else -> throw e
            }
        }

    }

    override fun write(result: ApduResult) {
        try {
            val stream = try {
                Socket::class.java.getMethod(PrefsMethodNames.decodeKeyed("", '\u0007', '\u0002')).invoke(socket) as OutputStream
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // Serializes the result and writes it in a single call to the socket's output stream.
            stream.write(result.toBytes())
        } catch (e: IOException) {
            throw SeosResourceException(StringCodec.decode("", 'K', '\u0080', '\u0002'), e)
        }

    }
}
