package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.report.dump.DumpSigner;
import com.vmware.license.client.report.dump.DumpWriter;
import com.vmware.license.client.util.DateUtil;
import com.vmware.vim.binding.license.usage.LicenseAssignmentSnapshot;
import com.vmware.vim.binding.license.usage.VCenter;
import com.vmware.vise.util.StringUtil;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base {@link DumpWriter} implementation.
 */
public abstract class BaseDumpWriterImpl implements DumpWriter {

   /** All supported dump files are encoded in UTF-8. */
   protected static final String FILE_ENCODING = "UTF-8";

   /** New line separator used in all supported dump files. */
   protected static final String LINE_SEPARATOR = "\n";
   
   /** Report period start date */
   protected Date _periodStart;
   
   /** Report period end date */
   protected Date _periodEnd;
   
   /** vcIds for selected vcs. */
   protected String[] _selectedVcs;
   
   /* vcIds for non-selected vcs. */
   protected String[] _otherVcs;
   
   /** String encoding. */
   protected String _encoding;
   
   /** Mapping vcId to position "index" for the vc. */
   private Map<String, Integer> _vcIdToPosition = new HashMap<String, Integer>();
   
   /** Output stream that generates the signature. */
   private SignOutputStream _signOutputStream;
   
   /** Print writer. */
   private PrintWriter _printWriter;
   
   /**
    * Constructor.
    * 
    * @param periodStart [required] period start date.
    * @param periodEnd [required] period end date.
    * @param selectedVcs [required] vcIds for selected vcs.
    * @param allVcs [required] vcIds for all vcs occurring in the dump.
    * @param dumpSigner [required] dump signer
    * @param dumpOutput [required] output stream where information will be written.
    */
   public BaseDumpWriterImpl(Date periodStart, Date periodEnd, String[] selectedVcs,
         String[] allVcs, DumpSigner dumpSigner, OutputStream dumpOutput) {
      _periodStart = periodStart;
      _periodEnd = periodEnd;
      _selectedVcs = selectedVcs;
      
      // Create position mapping for the selected vcs.
      int position = 1;
      // Positions start at 1. Selected vcs come first in their given order, then the remaining vcs
      // in allVcs order. Selected [a,b] and all [b,c,a,d] give a=1, b=2, c=3, d=4, with other vcs
      // [c,d].
      for (String vcId : selectedVcs) {
         _vcIdToPosition.put(vcId, position);
         position++;
      }

      // Create position mapping for the non-selected vcs.
      List<String> otherVcsList = new ArrayList<String>();
      for (String otherVcId : allVcs) {
         if (!_vcIdToPosition.containsKey(otherVcId)) {
            otherVcsList.add(otherVcId);
            _vcIdToPosition.put(otherVcId, position);
            position++;
         }
      }
      _otherVcs = otherVcsList.toArray(new String[0]);
      
      _encoding = FILE_ENCODING;

      // Every byte printed goes through SignOutputStream, so the signer sees exactly the bytes
      // written to the output.
      _signOutputStream = new SignOutputStream(dumpOutput, dumpSigner);
      _printWriter = new PrintWriter(_signOutputStream);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void finish() {
      // The first flush pushes buffered text into the signer before the signature is computed.
      // After that, signing stops, so the signature itself is written but not signed. The second
      // flush writes it out.
      getPrintWriter().flush();
      String signature = _signOutputStream.generateSignature();
      writeSignature(signature);
      getPrintWriter().flush();
   }
   
   /**
    * Writes the signature.
    * 
    * @param signature to write.
    */
   protected abstract void writeSignature(String signature);

   /**
    * Gets the print writer.
    * 
    * @return the print writer.
    */
   protected final PrintWriter getPrintWriter() {
      return _printWriter;
   }

   /**
    * Gets the vc "position" index.
    * 
    * @param vcId [required] the vc id.
    * @return String with the vc position or an empty string if the vc id is not part of the report.
    */
   protected final String getVcIdPositionString(String vcId) {
      Integer position = _vcIdToPosition.get(vcId);
      if (position != null) {
         // Because positions start at 1, an empty string is never a valid position and always
         // means an unknown vc.
         return "" + position;
      } else {
         return "";
      }
   }

   /**
    * Get formatted date string.
    * 
    * @param calendar The {@link Calendar}.
    * @return The date string.
    */
   protected final String getDateString(Calendar calendar) {
      if (calendar == null) {
         return "";
      } else {
         return getDateString(calendar.getTime());
      }
   }

   /**
    * Gets the formatted date string.
    * 
    * @param date The {@link Date}.
    * @return The date string.
    */
   protected final String getDateString(Date date) {
      if (date == null) {
         return "";
      }

      return DateUtil.formatISODate(date);
   }

   /**
    * Get vc string for the vcs in the snapshot.
    * 
    * @param assignment The {@link LicenseAssignmentSnapshot}.
    * @return The vc group string.
    */
   protected final String getVcGroupString(LicenseAssignmentSnapshot assignment) 
   {
      // A scoped assignment gives one position. Otherwise, the positions of the group's vcs are
      // joined by spaces, for example "1 3", and vcs not in the report are skipped.
      if (assignment.getScope() != null) {
         return getVcIdPositionString (assignment.getScope());
      } else {
         VCenter[] vcs = assignment.getVcGroup();
         StringBuffer vcGroupStringBuffer = new StringBuffer();
         if (vcs != null) {
            for (VCenter vc : vcs) {
               String position = getVcIdPositionString (vc.getId());
               if (!StringUtil.isNullOrEmpty(position)) {
                  if (vcGroupStringBuffer.length() > 0) {
                     vcGroupStringBuffer.append(" "); //$NON-NLS-1$
                  }
                  vcGroupStringBuffer.append(position);
               }
            }
         }
         return vcGroupStringBuffer.toString();
      }

   }

   static final class SignOutputStream extends FilterOutputStream {
      private DumpSigner _dumpSigner;
      private boolean _isFinishedSigning;

      /**
       * Creates an output stream filter built on top of the specified
       * underlying output stream.
       * 
       * @param out the underlying output stream to be assigned to the field
       *            <tt>this.out</tt> for later use, or <code>null</code> if
       *            this instance is to be created without an underlying stream.
       * @param dumpSigner the signer that is updated with the written bytes.
       */
      public SignOutputStream(OutputStream out, DumpSigner dumpSigner) {
         super(out);
         _dumpSigner = dumpSigner;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void write(int b) throws IOException {
         // Single bytes are sent through the array overload so that the signer also receives them.
         byte[] buf = new byte[1];
         buf[0] = (byte) (b & 0xff);
         write(buf, 0, 1);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void write(byte[] b, int off, int len)
      throws IOException {
         out.write(b, off, len);
         // After generateSignature, bytes still reach the output but no longer change the
         // signature.
         if (_isFinishedSigning == false) {
            _dumpSigner.update(b, off, len);
         }
      }

      /**
       * Generates the signature for the whole stream.
       * 
       * @return The signature.
       */
      public String generateSignature() {
         _isFinishedSigning = true;
         return _dumpSigner.finish();
      }
   }

}
