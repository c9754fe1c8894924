/*
 * Writes a native library's architecture, library name and build id as three named fields into an
 * encoder context.
 */
package unnamed;

import java.io.IOException;

public final class BuildIdEncoder implements ObjectEncoder {
  /**
   * Holds no per-call state, so one shared instance serves every call.
   */
  public static final BuildIdEncoder INSTANCE = new BuildIdEncoder();

  public static final FieldDescriptor ARCH_KEY = FieldDescriptor.of("arch");
  public static final FieldDescriptor LIBRARY_NAME_KEY = FieldDescriptor.of("libraryName");
  public static final FieldDescriptor BUILD_ID_KEY = FieldDescriptor.of("buildId");

  @Override
  public final void encode(Object obj, Object ctx) throws IOException {
    final NativeLibraryInfo nativeLibraryInfo = (NativeLibraryInfo) obj;
    final ObjectEncoderContext encoderContext = (ObjectEncoderContext) ctx;
    // Reading fields directly needs the implementation class; any other NativeLibraryInfo
    // implementation fails here with ClassCastException.
    final NativeLibraryInfoImpl libraryInfoImpl = (NativeLibraryInfoImpl) nativeLibraryInfo;

    encoderContext.add(ARCH_KEY, libraryInfoImpl.arch);
    encoderContext.add(LIBRARY_NAME_KEY, libraryInfoImpl.libraryName);
    encoderContext.add(BUILD_ID_KEY, libraryInfoImpl.buildId);
  }
}
