/*
 * Writes data through the DataWriter unless already closed, then syncs the descriptor so bytes
 * reach storage before the stream closes.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream

class SafeFileWriter(file: File, writer: DataWriter) : BaseFileSink(file, writer) {
    override suspend fun writeData(data: Any) {
        check(!closed.get()) { "This scope has already been closed." }
        FileOutputStream(file).use {
            writer.writeTo(data, FileSinkStream(it))
            it.fd.sync()
        }
    }
}
