/*
 * Parses the header and section header table of an ELF file through a RandomAccessReader and keeps
 * that reader open for later reads. The constructor reads the 16-byte identification, picks the
 * 32- or 64-bit layout from it and sets the reader's byte order. It then reads the header fields
 * it needs, seeks to each section header entry in turn, and finally loads the section-name string
 * table into sectionNames. If construction fails with an IOException or RuntimeException the
 * reader is closed and the exception rethrown. A built instance owns an open file, so callers must
 * close it; isElfFile uses the constructor only as a probe.
 */
package app.download.task;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Objects;
import java.util.UnknownFormatConversionException;

public class ElfFile implements Closeable {
  public static final char[] MAGIC = {(char) 0x7f, 'E', 'L', 'F', '\0'};

  public final RandomAccessReader reader;
  public final char[] ident = new char[16];
  public final Header header;
  public final Section[] sections;
  public byte[] sectionNames;

  public ElfFile(File file) throws IOException, UnknownFormatConversionException {
    reader = new RandomAccessReader(file);
    try {

    reader.readChars(ident);
    // only the first magic byte is checked
    if (ident[0] != MAGIC[0]) {
      throw new UnknownFormatConversionException("Invalid elf magic: " + file);
    }

    // ident[5] is EI_DATA, where 1 means little-endian data in the ELF standard, so the reader is
    // told to swap bytes for those files.
    reader.swapBytes = ident[5] == 1;
    // ident[4] is EI_CLASS, where 2 means 64-bit; this choice fixes the width of every address and
    // offset field read below.
    boolean is64 = ident[4] == 2;

    if (is64) {
      Header64 header64 = new Header64();
      header = header64;

      // Skipped fields are still read so the file position advances to e_phoff. e_entry takes 8
      // bytes here and 4 bytes in the 32-bit branch, which is why the two branches differ.
      reader.readShort(); // e_type
      reader.readShort(); // e_machine
      reader.readInt(); // e_version
      reader.readLong(); // e_entry
      header64.programHeaderOffset = reader.readLong(); // e_phoff
      header64.sectionHeaderOffset = reader.readLong(); // e_shoff
    } else {
      Header32 header32 = new Header32();
      header = header32;

      reader.readShort(); // e_type
      reader.readShort(); // e_machine
      reader.readInt(); // e_version
      reader.readInt(); // e_entry
      header32.programHeaderOffset = reader.readInt(); // e_phoff
      header32.sectionHeaderOffset = reader.readInt(); // e_shoff
    }

    reader.readInt(); // e_flags
    reader.readShort(); // e_ehsize
    header.programEntrySize = reader.readShort(); // e_phentsize
    header.programEntryCount = reader.readShort(); // e_phnum
    header.sectionEntrySize = reader.readShort(); // e_shentsize
    header.sectionCount = reader.readShort(); // e_shnum
    header.sectionNameIndex = reader.readShort(); // e_shstrndx

    // sectionCount is a short, so a count above 32767 reads as negative; the array allocation then
    // throws, and the catch below closes the reader.
    sections = new Section[header.sectionCount];
    for (int i = 0; i < header.sectionCount; i++) {
      // Each entry sits at a fixed stride from e_shoff. For example, with e_shoff 0x1000 and a
      // 64-byte entry size, entry 3 starts at 0x1000 + 3 * 64 = 0x10C0.
      long offset = header.getSectionOffset() + i * header.sectionEntrySize;
      reader.randomAccessFile.seek(offset);

      if (is64) {
        Section64 section = new Section64();

        section.nameIndex = reader.readInt(); // sh_name
        section.type = reader.readInt(); // sh_type
        reader.readLong(); // sh_flags
        reader.readLong(); // sh_addr
        section.offset = reader.readLong(); // sh_offset
        section.size = reader.readLong(); // sh_size
        section.link = reader.readInt(); // sh_link
        reader.readInt(); // sh_info
        reader.readLong(); // sh_addralign
        reader.readLong(); // sh_entsize

        sections[i] = section;
      } else {
        Section32 section = new Section32();

        section.nameIndex = reader.readInt(); // sh_name
        section.type = reader.readInt(); // sh_type
        reader.readInt(); // sh_flags
        reader.readInt(); // sh_addr
        section.offset = reader.readInt(); // sh_offset
        section.size = reader.readInt(); // sh_size
        section.link = reader.readInt(); // sh_link
        reader.readInt(); // sh_info
        reader.readInt(); // sh_addralign
        reader.readInt(); // sh_entsize

        sections[i] = section;
      }
    }

    // e_shstrndx must be checked before it is used as an array index; otherwise a bad value would
    // surface as an index exception instead of a format error.
    if (header.sectionNameIndex <= -1 || header.sectionNameIndex >= sections.length) {
      throw new UnknownFormatConversionException(
        "Invalid e_shstrndx=" + header.sectionNameIndex
      );
    }

    Section namesSection = sections[header.sectionNameIndex];

    // 3 = SHT_STRTAB
    if (namesSection.type != 3) {
      throw new UnknownFormatConversionException(
        "Wrong string section e_shstrndx=" + header.sectionNameIndex
      );
    }

    // The buffer length comes from getSize(), which returns an int, so a 64-bit size is narrowed
    // before it is used as the array length.
    sectionNames = new byte[namesSection.getSize()];
    reader.randomAccessFile.seek(namesSection.getOffset());
    reader.randomAccessFile.read(sectionNames);
    } catch (IOException | RuntimeException e) {
      reader.close();
      throw e;
    }
  }

  /**
   * Returns false only when the file starts with the ELF magic but cannot be
   * read as an ELF file because of an I/O error; every other case returns true.
   */
  public static boolean isElfFile(File file) {
    boolean isNativeLib = true;
    // Only when java.vm.version starts with "2" is the file inspected; on any other VM the method
    // returns true without opening the file.
    String vmVersion = System.getProperty("java.vm.version");
    boolean isAndroidRuntime = vmVersion != null && vmVersion.startsWith("2");

    if (isAndroidRuntime) {
      boolean check = false;
      try {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        long magic;
        try {
          // RandomAccessFile.readInt is big-endian, so the bytes 0x7f 'E' 'L' 'F' always read as
          // 0x7F454C46, whatever byte order the ELF file itself uses.
          magic = in.readInt();
        } finally {
          in.close();
        }

        if (magic == 0x7F454c46) {
          check = true;
        }
      } catch (Throwable e) {
        // Any failure here, including a file shorter than four bytes, leaves check false, so the
        // method returns true.
        e.printStackTrace();
      }

      if (check) {
        try {
          // The instance is built only to validate the file and is closed at once.
          new ElfFile(file).close();
        } catch (IOException e) {
          // Only an IOException turns the result to false; format errors and other throwables are
          // logged and the result stays true.
          isNativeLib = false;
          Log.e("ELF", "checkElfFile IOException: " + e);
        } catch (UnknownFormatConversionException e) {
          Log.e("ELF", "checkElfFile UnknownFormatConversionException: " + e);
        } catch (Throwable e) {
          Log.e("ELF", "checkElfFile Throwable: " + e);
        }
      }
    }

    return isNativeLib;
  }

  @Override public void close() {
    reader.close();
  }

  /**
   * Holds the section-header fields that ElfFile keeps. The size and offset accessors hide whether
   * the entry came from a 32- or 64-bit file.
   */
  public static abstract class Section {
    public int nameIndex;
    public int type;
    public int link;

    public abstract int getSize();
    public abstract long getOffset();
  }

  public static class Section32 extends Section {
    public int size;
    public int offset;

    @Override public int getSize() {
      return size;
    }

    @Override public long getOffset() {
      return offset;
    }
  }

  public static class Section64 extends Section {
    public long size;
    public long offset;

    /**
     * The cast keeps the low 32 bits of the 64-bit size, because the result is used as a
     * byte-array length.
     */
    @Override public int getSize() {
      return (int) size;
    }

    @Override public long getOffset() {
      return offset;
    }
  }

  /**
   * The fields are shorts to match the 16-bit ELF half-word fields, so values above 32767 read as
   * negative.
   */
  public static abstract class Header {
    public short sectionNameIndex;
    public short sectionCount;

    public short programEntryCount;
    public short programEntrySize;
    public short sectionEntrySize;

    public abstract long getSectionOffset();
  }

  public static class Header32 extends Header {
    public int sectionHeaderOffset;
    public int programHeaderOffset;

    @Override public long getSectionOffset() {
      return sectionHeaderOffset;
    }
  }

  public static class Header64 extends Header {
    public long sectionHeaderOffset;
    public long programHeaderOffset;

    @Override public long getSectionOffset() {
      return sectionHeaderOffset;
    }
  }
}
