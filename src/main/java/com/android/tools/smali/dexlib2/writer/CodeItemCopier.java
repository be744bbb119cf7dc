/*
 * Copies the bytecode of methods read from an existing dex file into a new one, rewriting only the
 * pool indices inside the instructions rather than rebuilding each instruction. intern first uses
 * canCopy to check that the method's bytes can be copied as they stand under the target opcode
 * set. It then passes the references found in instructions and debug info to a ReferenceInterner.
 * copyInstructions later copies the raw code units and asks an IndexResolver for each referenced
 * item's new index. It patches those indices in place and leaves the outs size and last
 * instruction address in fields. Per-source-file tables, keyed by identity, cache created
 * references, resolved indices and parameter register counts across both passes until clear drops
 * them.
 */
package com.android.tools.smali.dexlib2.writer;

import com.android.tools.smali.dexlib2.Format;
import com.android.tools.smali.dexlib2.MethodHandleType$$ExternalSyntheticBUOutline0;
import com.android.tools.smali.dexlib2.Opcode;
import com.android.tools.smali.dexlib2.Opcodes;
import com.android.tools.smali.dexlib2.dexbacked.CDexBackedMethodImplementation;
import com.android.tools.smali.dexlib2.dexbacked.DexBackedDexFile;
import com.android.tools.smali.dexlib2.dexbacked.DexBackedMethodImplementation;
import com.android.tools.smali.dexlib2.dexbacked.DexBuffer;
import com.android.tools.smali.dexlib2.dexbacked.DexReader;
import com.android.tools.smali.dexlib2.dexbacked.reference.DexBackedReference;
import com.android.tools.smali.dexlib2.iface.reference.MethodReference;
import com.android.tools.smali.dexlib2.iface.reference.Reference;
import com.android.tools.smali.dexlib2.util.InstructionUtil;
import com.android.tools.smali.dexlib2.util.MethodUtil;

import java.nio.ByteBuffer;
import java.util.IdentityHashMap;

public final class CodeItemCopier {
    /**
     * Uses the value that opcodes use for "no reference", so this slot never collides with the
     * real reference types 0 to 6; getItemCount sizes its table by the method count.
     */
    private static final int PARAMETER_REGISTERS = 7;
    private final Opcodes opcodes;
    /**
     * Per source Opcodes instance, marks which single-byte opcode values have the same value and
     * meaning in the target opcode set, so their bytes can be copied unchanged.
     */
    private final IdentityHashMap<Opcodes, boolean[]> copyableOpcodes = new IdentityHashMap<>();
    /**
     * One SourceTables per source dex file, compared by identity; intern and copyInstructions
     * share these caches.
     */
    private final IdentityHashMap<DexBackedDexFile, SourceTables> tables = new IdentityHashMap<>();
    /**
     * Largest argument register count of any invoke in the last method that copyInstructions
     * finished; it is not updated when copyInstructions returns null.
     */
    int outsSize;
    /**
     * Code unit offset, relative to the method start, of the last instruction seen by the last
     * successful copyInstructions.
     */
    int lastInstructionAddress;
    private boolean enabled = true;

    public CodeItemCopier(Opcodes opcodes) {
        this.opcodes = opcodes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Drops only the per-dex tables; the copyableOpcodes cache stays because it depends on Opcodes
     * instances, not on dex files.
     */
    public void clear() {
        tables.clear();
    }

    public boolean intern(DexBackedMethodImplementation methodImpl, ReferenceInterner interner) {
        // A rejected method gets nothing interned, so callers can fall back to another path
        // without leftover state from this one.
        if (!canCopy(methodImpl)) {
            return false;
        }

        DexBackedDexFile dexFile = methodImpl.dexFile;
        DexBuffer buf = dexFile.getDataBuffer();
        int offset = methodImpl.getInstructionsStartOffset();
        // The instruction size is counted in 16-bit code units; shifting by one converts it to a
        // byte end offset.
        int end = offset + (methodImpl.getInstructionsSize() << 1);
        Opcodes opcodes = dexFile.getOpcodes();
        SourceTables tables = getTables(dexFile);
        int lastAddr = 0;

        while (offset < end) {
            Opcode opcode = readOpcode(buf, offset, opcodes);
            int refType = opcode.referenceType;
            // reference type 7: the instruction has no reference
            if (refType != 7) {
                int refIndex = readReferenceIndex(buf, offset, opcode);
                internItem(dexFile, tables, refType, refIndex, interner);
                // A second reference, if the opcode has one, is a 16-bit index in the fourth code
                // unit, byte offset 6.
                refType = opcode.referenceType2;
                if (refType >= 0) {
                    refIndex = buf.readUshort(offset + 6);
                    internItem(dexFile, tables, refType, refIndex, interner);
                }
            }

            // Holds the absolute byte offset of the instruction just read, so after the loop it
            // points at the last instruction.
            lastAddr = offset;
            offset += getCodeUnits(buf, offset, opcode) << 1;
        }

        // Converts to code units relative to the method start, e.g. start 0x100 and last
        // instruction at 0x10C give (0xC)/2 = 6.
        int endAddr = (lastAddr - methodImpl.getInstructionsStartOffset()) / 2;
        final SourceTables finalTables = tables;
        final DexBackedDexFile finalDexFile = dexFile;
        final ReferenceInterner finalInterner = interner;
        // Debug items past the last instruction address are not visited, so only debug entries
        // within the code are interned.
        readDebugItems(methodImpl, endAddr, new DebugItemVisitor() {
            // reference types: 0 = string, 1 = type
            public void startLocal(int address, int register, int name, int type, int signature) {
                // Absent name, type or signature arrive as -1 and are skipped; plain start-local
                // entries always pass -1 as the signature.
                internOptionalItem(finalDexFile, finalTables, 0, name, finalInterner);
                internOptionalItem(finalDexFile, finalTables, 1, type, finalInterner);
                internOptionalItem(finalDexFile, finalTables, 0, signature, finalInterner);
            }

            public void setSourceFile(int address, int sourceFileIdx) {
                internOptionalItem(finalDexFile, finalTables, 0, sourceFileIdx, finalInterner);
            }

            public void restartLocal(int address, int register) {
            }

            public void endLocal(int address, int register) {
            }

            public void lineNumber(int address, int line) {
            }

            public void prologueEnd(int address) {
            }

            public void epilogueBegin(int address) {
            }
        });
        return true;
    }

    /**
     * Copies the instructions of a method and returns the bytes, or null if a resolved index does not fit.
     * Index values are resolved through the given IndexResolver.
     */
    public byte[] copyInstructions(DexBackedMethodImplementation methodImpl, IndexResolver resolver) {
        DexBackedDexFile dexFile = methodImpl.dexFile;
        DexBuffer buf = dexFile.getDataBuffer();
        int instructionStart = methodImpl.getInstructionsStartOffset();
        int instructionSize = methodImpl.getInstructionsSize() << 1;
        Opcodes opcodes = dexFile.getOpcodes();
        SourceTables tables = getTables(dexFile);

        // The whole instruction array is copied first; the loop then patches only index fields, so
        // payloads and registers keep their source bytes.
        byte[] bytes = new byte[instructionSize];
        readBytes(buf, instructionStart, bytes);

        int lastAddr = 0;
        int outsSize = 0;
        // Byte offset relative to the method start; this method does no canCopy check of its own.
        int index = 0;
        while (index < instructionSize) {
            int offset = instructionStart + index;
            Opcode opcode = readOpcode(buf, offset, opcodes);
            int refType = opcode.referenceType;
            // Instructions without a reference need no patching, only the address and size
            // bookkeeping.
            if (refType == 7) {
                lastAddr = index / 2;
                index += getCodeUnits(buf, offset, opcode) << 1;
                continue;
            }

            int refIndex = readReferenceIndex(buf, offset, opcode);
            int index2 = getIndex(dexFile, tables, refType, refIndex, resolver);
            // Format31c holds a 32-bit index in bytes 2 to 5; other formats hold 16 bits in bytes
            // 2 and 3, so an index such as 0x12345 fits only the 31c form.
            if (opcode.format == Format.Format31c) {
                writeInt(bytes, index + 2, index2);
            } else {
                if (index2 > 0xFFFF) {
                    // CONST_STRING takes the null return without building a message; any other
                    // opcode builds one first.
                    if (opcode == Opcode.CONST_STRING) {
                        return null;
                    }

                    MethodHandleType$$ExternalSyntheticBUOutline0.m("Index 0x%x of %s is too large",
                            new Object[]{index2, opcode.name});
                    return null;
                }
                writeUshort(bytes, index + 2, index2);
            }
            int refType2 = opcode.referenceType2;
            if (refType2 >= 0) {
                int refIndex2 = buf.readUshort(offset + 6);
                index2 = getIndex(dexFile, tables, refType2, refIndex2, resolver);
                if (index2 > 0xFFFF) {
                    MethodHandleType$$ExternalSyntheticBUOutline0.m("Index 0x%x of %s is too large",
                            new Object[]{index2, opcode.name});
                    return null;
                }
                writeUshort(bytes, index + 6, index2);
            }

            // The outs size needs each invoke's argument register count: invoke-polymorphic and
            // call sites read it from the instruction, and other method invokes derive it from the
            // referenced method.
            int realRegisterCount;
            // reference types: 3 = method, 5 = call site
            if (refType == 3) {
                if (InstructionUtil.isInvokePolymorphic(opcode)) {
                    realRegisterCount = getRegisterCount(buf, offset, opcode);
                } else {
                    realRegisterCount = getParameterRegisterCount(dexFile, tables, refIndex,
                            InstructionUtil.isInvokeStatic(opcode));
                }
            } else if (refType == 5) {
                realRegisterCount = getRegisterCount(buf, offset, opcode);
            } else {
                realRegisterCount = 0;
            }

            // Keeps the maximum over all invokes, e.g. invokes using 2, 5 and 3 registers give 5.
            if (realRegisterCount > outsSize) {
                outsSize = realRegisterCount;
            }

            lastAddr = index / 2;
            index += getCodeUnits(buf, offset, opcode) << 1;
        }
        // Written only after the whole method was patched, so a null return leaves the previous
        // values in place.
        this.outsSize = outsSize;
        lastInstructionAddress = lastAddr;
        return bytes;
    }

    /**
     * Passes -1, the marker for an absent item such as a missing debug name, through unresolved.
     */
    public int getOptionalIndex(DexBackedDexFile dexFile, int refType, int index,
                                IndexResolver resolver) {
        return index == -1 ? -1 : getIndex(dexFile, getTables(dexFile), refType, index, resolver);
    }

    /**
     * Returns 0 to mean no debug info, both for non-positive offsets and for offsets whose
     * absolute position reaches past the buffer capacity.
     */
    public static int getDebugInfoOffset(DexBackedMethodImplementation methodImpl) {
        int offset = methodImpl.getDebugOffset();
        if (offset <= 0) {
            return 0;
        }
        DexBackedDexFile dexFile = methodImpl.dexFile;
        if (dexFile.getBaseDataOffset() + offset >= dexFile.getBuffer().getBuf().capacity()) {
            return 0;
        }
        return offset;
    }

    /**
     * Decodes the debug_info_item state machine and reports events to the visitor only while the
     * address stays at or below endAddr.
     */
    public static void readDebugItems(DexBackedMethodImplementation methodImpl, int endAddr,
                                      DebugItemVisitor visitor) {
        int offset = getDebugInfoOffset(methodImpl);
        if (offset == 0) {
            return;
        }

        int address = 0;
        DexReader<? extends DexBuffer> reader = methodImpl.dexFile.getDataBuffer().readerAt(offset);
        // The starting line, which advance-line and the special opcodes then adjust.
        int line = reader.readBigUleb128();
        int paramCount = reader.readSmallUleb128();
        // The parameter name count read from the file is capped by the method's parameter count
        // before the entries are skipped.
        paramCount = Math.min(paramCount, methodImpl.method.getParameterTypes().size());
        while (paramCount > 0) {
            reader.skipUleb128();
            paramCount--;
        }

        while (true) {
            if (address <= endAddr) {
                int opcode = reader.readUbyte();
                switch (opcode) {
                    case 0: // end sequence
                        return;
                    case 1: // advance pc
                        address += reader.readSmallUleb128();
                        break;
                    case 2: // advance line
                        line += reader.readSleb128();
                        break;
                    case 3: // start local
                        int register = reader.readSmallUleb128();
                        // Indices are stored one higher than their value, so a stored 0 becomes
                        // -1, meaning none.
                        int name = reader.readSmallUleb128() - 1;
                        int type = reader.readSmallUleb128() - 1;
                        visitor.startLocal(address, register, name, type, -1);
                        break;
                    case 4: // start local extended
                        register = reader.readSmallUleb128();
                        name = reader.readSmallUleb128() - 1;
                        type = reader.readSmallUleb128() - 1;
                        int signature = reader.readSmallUleb128() - 1;
                        visitor.startLocal(address, register, name, type, signature);
                        break;
                    case 5: // end local
                        visitor.endLocal(address, reader.readSmallUleb128());
                        break;
                    case 6: // restart local
                        visitor.restartLocal(address, reader.readSmallUleb128());
                        break;
                    case 7: // prologue end
                        visitor.prologueEnd(address);
                        break;
                    case 8: // epilogue begin
                        visitor.epilogueBegin(address);
                        break;
                    case 9: // set source file
                        visitor.setSourceFile(address, reader.readSmallUleb128() - 1);
                        break;
                    default: // special opcode: advances address and line together
                        // Special opcodes encode both steps in one byte, e.g. 30: (30-10)/15 = 1
                        // address unit and (30-10)%15-4 = +1 line.
                        address += (opcode - 10) / 15;
                        line += (opcode - 10) % 15 - 4;
                        // A special opcode that moves past endAddr ends the walk without reporting
                        // its line.
                        if (address <= endAddr) {
                            visitor.lineNumber(address, line);
                            break;
                        } else {
                            return;
                        }
                }
            } else {
                return;
            }
        }
    }

    private boolean canCopy(DexBackedMethodImplementation methodImpl) {
        // Compact dex implementations are always rejected.
        if (methodImpl instanceof CDexBackedMethodImplementation) {
            return false;
        }

        int instructionSize = methodImpl.getInstructionsSize();
        if (instructionSize == 0) {
            return false;
        }

        DexBackedDexFile dexFile = methodImpl.dexFile;
        DexBuffer buf = dexFile.getDataBuffer();
        Opcodes opcodes = dexFile.getOpcodes();
        boolean[] copyableOpcodes = getCopyableOpcodes(opcodes);

        int offset = methodImpl.getInstructionsStartOffset();
        int end = offset + (instructionSize << 1);
        while (offset < end) {
            Opcode opcode;
            // A zero low byte marks a nop or payload pseudo-instruction, identified by its full
            // 16-bit unit and accepted if the source opcode set knows it.
            int codeUnit = buf.readUbyte(offset);
            if (codeUnit == 0) {
                codeUnit = buf.readUshort(offset);
                opcode = opcodes.getOpcodeByValue(codeUnit);
                if (opcode == null) {
                    return false;
                }
            } else {
                // Any other opcode must appear in the copyable table, which excludes unknown
                // values and values that differ in the target set.
                if (!copyableOpcodes[codeUnit]) {
                    return false;
                }
                opcode = opcodes.getOpcodeByValue(codeUnit);
            }
            int next = offset + (getCodeUnits(buf, offset, opcode) << 1);
            // Rejects instructions that would run past the end or fail to advance, which also
            // stops an endless loop on a zero size.
            if (next > end || next <= offset) {
                return false;
            }
            offset = next;
        }
        return true;
    }

    /**
     * Built once per source Opcodes and cached; value 0 is left false because canCopy handles zero
     * low bytes separately.
     */
    private boolean[] getCopyableOpcodes(Opcodes opcodes) {
        boolean[] copyable = copyableOpcodes.get(opcodes);
        if (copyable == null) {
            copyable = new boolean[256];
            for (int opcode = 1; opcode < 256; opcode++) {
                Opcode opcodeUnit = opcodes.getOpcodeByValue(opcode);
                if (opcodeUnit != null && !isOdexFormat(opcodeUnit.format)) {
                    Short odexOpcode = this.opcodes.getOpcodeValue(opcodeUnit);
                    // Copyable only if the target opcode set gives the same Opcode the same value,
                    // e.g. a source 0x6e that the target also encodes as 0x6e.
                    copyable[opcode] = odexOpcode != null && odexOpcode == opcode;
                }
            }
            copyableOpcodes.put(opcodes, copyable);
        }
        return copyable;
    }

    private static boolean isOdexFormat(Format format) {
        // The six formats that make canCopy reject an opcode.
        switch (format) {
            case Format20bc:
            case Format22cs:
            case Format35mi:
            case Format35ms:
            case Format3rmi:
            case Format3rms:
                return true;
            default:
                return false;
        }
    }

    /**
     * Can return null for an unknown value; only canCopy checks this, and the other callers rely
     * on it having accepted the method.
     */
    private static Opcode readOpcode(DexBuffer buf, int offset, Opcodes opcodes) {
        int codeUnit = buf.readUbyte(offset);
        if (codeUnit == 0) {
            codeUnit = buf.readUshort(offset);
        }
        return opcodes.getOpcodeByValue(codeUnit);
    }

    private static int getCodeUnits(DexBuffer buf, int offset, Opcode opcode) {
        // Payload sizes come from their headers, e.g. a packed switch with 3 targets is 4+3*2 = 10
        // units, and an array of 5 one-byte elements is 4+(5*1+1)/2 = 7.
        switch (opcode.format) {
            case PackedSwitchPayload:
                return 4 + (buf.readUshort(offset + 2) << 1);
            case SparseSwitchPayload:
                return 2 + (buf.readUshort(offset + 2) << 2);
            case ArrayPayload:
                int elementCount = buf.readUshort(offset + 2);
                int elementWidth = buf.readSmallUint(offset + 4);
                return 4 + (elementCount * elementWidth + 1) / 2;
            default:
                // Format sizes are in bytes, so halving them gives code units.
                return opcode.format.size / 2;
        }
    }

    private static int readReferenceIndex(DexBuffer buf, int offset, Opcode opcode) {
        // Format31c's index is read as an unsigned 32-bit value; all other formats use a 16-bit
        // index at the same position.
        return opcode.format == Format.Format31c
                ? buf.readSmallUint(offset + 2)
                : buf.readUshort(offset + 2);
    }

    private static int getRegisterCount(DexBuffer buf, int offset, Opcode opcode) {
        // For 35c and 45cc the count is the high nibble of byte 1, e.g. 0x32 gives 3; other
        // formats use the whole byte as the count.
        switch (opcode.format) {
            case Format35c:
            case Format45cc:
                return buf.readUbyte(offset + 1) >>> 4;
            default:
                return buf.readUbyte(offset + 1);
        }
    }

    private static void readBytes(DexBuffer buf, int offset, byte[] bytes) {
        ByteBuffer data = buf.getBuf();
        // DexBuffer offsets are relative to its base offset, so the absolute ByteBuffer position
        // adds it.
        offset += buf.getBaseOffset();
        if (data.hasArray()) {
            System.arraycopy(data.array(), data.arrayOffset() + offset, bytes, 0, bytes.length);
        } else {
            // A duplicate is positioned and read so the shared buffer's own position stays
            // untouched.
            data = data.duplicate();
            data.position(offset);
            data.get(bytes);
        }
    }

    private static void writeUshort(byte[] bytes, int offset, int value) {
        // Little-endian, low byte first, e.g. 0x1234 is written as 0x34 then 0x12.
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 3] = (byte) (value >>> 24);
    }

    private SourceTables getTables(DexBackedDexFile dexFile) {
        SourceTables tables = this.tables.get(dexFile);
        if (tables == null) {
            tables = new SourceTables();
            this.tables.put(dexFile, tables);
        }
        return tables;
    }

    private static Reference[] getReferences(DexBackedDexFile dexFile, SourceTables tables,
                                             int refType, int refIndex) {
        // Each table is allocated on first use with one slot per item in the matching dex section.
        Reference[] refTable = tables.references[refType];
        if (refTable == null) {
            refTable = new Reference[getItemCount(dexFile, refType)];
            tables.references[refType] = refTable;
        }
        checkIndex(refIndex, refType, refTable.length);
        return refTable;
    }

    private static int[] getIndices(DexBackedDexFile dexFile, SourceTables tables,
                                    int refType, int refIndex) {
        int[] indexTable = tables.indices[refType];
        if (indexTable == null) {
            indexTable = new int[getItemCount(dexFile, refType)];
            tables.indices[refType] = indexTable;
        }
        checkIndex(refIndex, refType, indexTable.length);
        return indexTable;
    }

    private static void checkIndex(int refIndex, int refType, int length) {
        // An index outside the section is passed to the same message call used for other errors.
        if (refIndex < 0 || refIndex >= length) {
            MethodHandleType$$ExternalSyntheticBUOutline0.m("Invalid index %d of reference type %d, not in [0, %d)",
                    new Object[]{refIndex, refType, length});
        }
    }

    private static int getItemCount(DexBackedDexFile dexFile, int refType) {
        switch (refType) {
            case 0: // string
                return dexFile.getStringSection().size();
            case 1: // type
                return dexFile.getTypeSection().size();
            case 2: // field
                return dexFile.getFieldSection().size();
            case 3: // method
            case PARAMETER_REGISTERS:
                return dexFile.getMethodSection().size();
            case 4: // proto
                return dexFile.getProtoSection().size();
            case 5: // call site
                return dexFile.getCallSiteSection().size();
            case 6: // method handle
                return dexFile.getMethodHandleSection().size();
            default:
                MethodHandleType$$ExternalSyntheticBUOutline0.m("Unknown reference type: %d",
                        new Object[]{refType});
        }
        // Reached only after an unknown reference type.
        return 0;
    }

    private static void internItem(DexBackedDexFile dexFile, SourceTables tables, int refType,
                                   int refIndex, ReferenceInterner interner) {
        Reference[] refs = getReferences(dexFile, tables, refType, refIndex);
        // A reference is created and interned at most once per index per dex file; later
        // instructions that use it skip the interner.
        if (refs[refIndex] == null) {
            Reference ref = DexBackedReference.makeReference(dexFile, refType, refIndex);
            interner.intern(ref, refType);
            refs[refIndex] = ref;
        }
    }

    private static void internOptionalItem(DexBackedDexFile dexFile, SourceTables tables,
                                           int refType, int refIndex, ReferenceInterner interner) {
        if (refIndex != -1) {
            internItem(dexFile, tables, refType, refIndex, interner);
        }
    }

    private static int getIndex(DexBackedDexFile dexFile, SourceTables tables, int refType,
                                int refIndex, IndexResolver resolver) {
        int[] indexTable = getIndices(dexFile, tables, refType, refIndex);
        // Entries hold the resolved index plus one so that 0 means unresolved, e.g. a resolved
        // index of 5 is stored as 6.
        int index = indexTable[refIndex];
        if (index > 0) {
            return index - 1;
        }

        // Reuses the reference that intern stored, when there is one, before creating a new one.
        Reference[] refTable = getReferences(dexFile, tables, refType, refIndex);
        Reference ref = refTable[refIndex];
        if (ref == null) {
            ref = DexBackedReference.makeReference(dexFile, refType, refIndex);
        }
        index = resolver.getIndex(ref, refType);
        indexTable[refIndex] = index + 1;
        return index;
    }

    private static int getParameterRegisterCount(DexBackedDexFile dexFile, SourceTables tables,
                                                 int index, boolean isStatic) {
        int[] indexTable = getIndices(dexFile, tables, PARAMETER_REGISTERS, index);
        // The same plus-one encoding as getIndex, so 0 means not yet counted.
        int registers = indexTable[index] - 1;
        if (registers < 0) {
            MethodReference ref = dexFile.getMethodSection().get(index);
            // Counted with the static flag set, so the receiver is excluded here and added below
            // for non-static invokes, e.g. a cached 3 gives 4 for a virtual call.
            registers = MethodUtil.getParameterRegisterCount(ref, true);
            indexTable[index] = registers + 1;
        }
        return isStatic ? registers : registers + 1;
    }

    /**
     * Receives each distinct reference the first time intern sees it.
     */
    public interface ReferenceInterner {
        void intern(Reference ref, int refType);
    }

    /**
     * Maps a source reference to its index in the output pools; copyInstructions caches each
     * result per source index.
     */
    interface IndexResolver {
        int getIndex(Reference ref, int refType);
    }

    /**
     * Callbacks for debug events; name, type, signature and source file indices are -1 when
     * absent.
     */
    interface DebugItemVisitor {
        void startLocal(int address, int register, int name, int type, int signature);

        void endLocal(int address, int register);

        void restartLocal(int address, int register);

        void prologueEnd(int address);

        void epilogueBegin(int address);

        void setSourceFile(int address, int sourceFileIdx);

        void lineNumber(int address, int line);
    }

    private static final class SourceTables {
        /**
         * Indexed by reference types 0 to 6; each inner array is sized to its section on first
         * use.
         */
        final Reference[][] references = new Reference[7][];
        // the extra slot at PARAMETER_REGISTERS caches parameter register counts of methods
        final int[][] indices = new int[8][];
    }
}
