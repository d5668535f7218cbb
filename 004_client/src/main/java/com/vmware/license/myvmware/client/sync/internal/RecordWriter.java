/*
 * Writes string-array records and blank lines, with explicit flush and close, each able to throw
 * IOException.
 */
package com.vmware.license.myvmware.client.sync.internal;

import java.io.IOException;

public interface RecordWriter {

   void writeRecord(String[] record) throws IOException;
   void writeEmptyLine() throws IOException;
   void flush() throws IOException;
   void close() throws IOException;
}
