/*
 * Creates a RecordWriter over an output stream, given header records; creation may throw
 * IOException.
 */
package com.vmware.license.myvmware.client.sync.internal;

import java.io.IOException;
import java.io.OutputStream;

public interface RecordWriterFactory {

   RecordWriter getRecordWriter(OutputStream outputStream, String[] headerRecords) throws IOException;
}
