/*
 * Defines the messages of a vector tile in the protocol buffers wire format: a Tile holds Layer
 * messages, and each Layer holds a name, a version, an extent, string keys, typed Value messages
 * and Feature messages, where a Feature carries an optional id, integer tags, a GeomType and
 * integer geometry values. Bytes come in through the static parseFrom overloads, which reach each
 * class's PARSER, whose q method runs a private constructor that loops over wire tags from a
 * CodedInputStream; bytes go out through t2, which depends on the sizes that m0 computes and
 * caches. Mutable Builder classes assemble messages and produce immutable instances through U or
 * the checked S, handing lists over copy-on-write with bit flags that mark which lists a builder
 * owns. A static block at the end assigns the descriptors and accessor tables that every message
 * and builder reads back by position.
 */
package com.valteno.mapbox_vector_tile;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder for the Tile message family, its read-side interface and the static descriptor
 * fields; it declares no instance fields of its own.
 */
public final class VectorTile {
    /**
     * The body is empty, so nothing is added to the lite registry.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite extensionRegistry) {
    }

    /**
     * Accepts the full registry as well, so callers holding either registry type can make the same
     * call.
     */
    public static void registerAllExtensions(
            ExtensionRegistry extensionRegistry) {
        // Casts to the lite supertype and delegates to the empty overload, so this form registers
        // nothing either.
        registerAllExtensions(
                (ExtensionRegistryLite) extensionRegistry);
    }

    /**
     * Immutable top-level message holding a list of Layer messages under field number 3, together
     * with extension values and the unknown-field set c. Instances come from PARSER, from
     * Builder.U or Builder.S, or are DEFAULT_INSTANCE; no method of this class changes its fields
     * after construction, which is what lets hashCode, m0 and C cache their results.
     */
    public static final class Tile extends
                                   GeneratedMessageV3.ExtendableMessage<
                                           Tile> implements
                                                           TileOrBuilder {
        public static final long serialVersionUID = 0L;

        /**
         * Used only by Builder.U, which assigns layers_ right after this constructor returns, so
         * this path does not set a default list.
         */
        private Tile(GeneratedMessageV3.ExtendableBuilder<Tile, ?> builder) {
            super(builder);
        }
        /**
         * Starts with the shared immutable empty list; the parsing constructor calls this first,
         * so layers_ is not null even when the input has no field-3 entries.
         */
        public Tile() {
            layers_ = Collections.emptyList();
        }

        /**
         * Hands out the unknown-field set c that the parsing constructor fills from its
         * UnknownFieldSet builder in the finally block.
         */
        @Override
        public final UnknownFieldSet
        b4() {
            return this.c;
        }
        /**
         * Reads one Tile from input until a tag of 0 arrives or U7 returns false, appending each
         * field-3 entry as a Layer read through Layer.PARSER. Tag values other than 0 and 26 go to
         * U7 together with the unknown-field builder. The registry must not be null, and the
         * finally block leaves the message in a consistent state whether or not the loop finished.
         */
        private Tile(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            // A null registry is rejected before the loop starts, so no input is read in that
            // case.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            // Local flags, separate from any field of the message: bit 0x1 means layers_ now
            // points to an ArrayList created by this constructor, which it may append to and must
            // freeze at the end.
            int mutable_bitField0_ = 0;
            // Passed to U7 for every tag the switch does not name; its S() result becomes c in the
            // finally block, including after a failed parse.
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.u2();
            try {
                boolean done = false;
                while (!done) {
                    // A tag value of 0 ends the message; any other value picks one of the branches
                    // below.
                    int tag = input.Z();
                    // The default label stands before case 26, but Java dispatches by value
                    // regardless of label order, so 26 reaches its own branch and only other
                    // nonzero values fall to default.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // A false result from U7 ends the loop exactly as a tag of 0 would; a
                            // true result keeps reading.
                            if (!U7(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 26 is field 3 with wire type 2, length-delimited, in the protocol
                        // buffers encoding: 3 << 3 | 2 = 26. The first such tag replaces the
                        // shared empty list with a new ArrayList and sets bit 0x1; later ones
                        // append. Example: three field-3 records produce a list of three layers in
                        // input order.
                        case 26: {
                            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                                layers_ = new ArrayList<Layer>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            layers_.add(
                                    input.I(Layer.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Parse errors are rethrown as e.l(this); Java runs the finally block first, so
                // layers_ is already frozen and c already set when the exception leaves the
                // constructor.
                throw e.l(this);
            } catch (IOException e) {
                // Any other IOException is wrapped in an InvalidProtocolBufferException and passed
                // through the same l(this) call, so callers only see one exception type from this
                // constructor.
                throw new InvalidProtocolBufferException(e).l(this);
            } finally {
                // Only a list this constructor created is wrapped unmodifiable, so no caller can
                // change the message through getLayersList; the shared empty list from the no-arg
                // constructor is left as it is.
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    layers_ = Collections.unmodifiableList(layers_);
                }
                // The unknown fields collected so far become c and then B7() runs; both happen on
                // success and on failure because they sit in finally.
                this.c = unknownFields.S();
                B7();
            }
        }
        /**
         * Reading this static field triggers class initialization of VectorTile, so the static
         * block at the end has already assigned it when it is returned.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return VectorTile.internal_static_vector_tile_Tile_descriptor;
        }

        /**
         * Hands Tile.class and Tile.Builder.class to d on the accessor table built in the static
         * block, whose only property name is Layers.
         */
        @Override
        public GeneratedMessageV3.FieldAccessorTable
        w7() {
            return VectorTile.internal_static_vector_tile_Tile_fieldAccessorTable
                    .d(Tile.class,
                       Tile.Builder.class);
        }
        /**
         * Matches the literal 3 used in t2 and m0 and the tag 26 in the parsing constructor;
         * hashCode mixes it in only when at least one layer is present.
         */
        public static final int LAYERS_FIELD_NUMBER = 3;
        /**
         * Not null after construction: it is the empty list from the no-arg constructor, a frozen
         * list from parsing, or the list handed over by Builder.U. The getters below return it as
         * is, without copying.
         */
        public List<Layer> layers_;
        @Override
        public List<Layer> getLayersList() {
            return layers_;
        }
        @Override
        public List<? extends LayerOrBuilder>
        getLayersOrBuilderList() {
            // Returns the same list under the wider element type; Layer implements LayerOrBuilder,
            // so no conversion is needed.
            return layers_;
        }
        @Override
        public int getLayersCount() {
            // Counts the stored layers; an index passed to getLayers must be below this number or
            // List.get throws.
            return layers_.size();
        }
        @Override
        public Layer getLayers(int index) {
            return layers_.get(index);
        }
        @Override
        public LayerOrBuilder getLayersOrBuilder(
                int index) {
            return layers_.get(index);
        }

        /**
         * Three-state cache for C(): -1 not yet computed, 0 known incomplete, 1 known complete; it
         * stays valid because this class never changes the fields it checks.
         */
        public byte memoizedIsInitialized = -1;
        @Override
        public final boolean C() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // Walks layers in order and stops at the first incomplete one, so later layers are not
            // checked once one fails.
            for (int i = 0; i < getLayersCount(); i++) {
                if (!getLayers(i).C()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (!l8()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes the message in a fixed order: each layer under field 3 in list order, then the
         * call extensionWriter.a(8192, output), then the unknown fields c. The byte layout depends
         * on that order, and m0 sums the same three parts.
         */
        @Override
        public void t2(CodedOutputStream output)
                throws IOException {
            // The writer is obtained from p8() before any layer is written; its a call comes after
            // the layers.
            GeneratedMessageV3
                    .ExtendableMessage<Tile>.ExtensionWriter
                    extensionWriter = p8();
            // Each layer is written with field number 3, matching the tag 26 that the parsing
            // constructor expects.
            for (int i = 0; i < layers_.size(); i++) {
                output.Y0(3, layers_.get(i));
            }
            extensionWriter.a(8192, output);
            c.t2(output);
        }

        /**
         * Computes the byte length of t2's output and caches it in b, where -1 means not yet
         * computed. The sum follows t2's parts: S(3, layer) for each layer, then m8(), then
         * c.m0(). Since the message is not changed after construction, a cached length stays valid
         * for later calls.
         */
        @Override
        public int m0() {
            int size = b;
            if (size != -1) return size;

            size = 0;
            // One term per layer, in the same order t2 writes them, so a list of n layers adds n
            // terms.
            for (int i = 0; i < layers_.size(); i++) {
                size += CodedOutputStream
                        .S(3, layers_.get(i));
            }
            size += m8();
            size += c.m0();
            b = size;
            return size;
        }

        /**
         * Two Tiles are equal when their layer lists, their unknown fields c and their o8() values
         * all match; any argument that is not a Tile is handed to super.equals. List.equals makes
         * order and count matter, so [A, B] differs from [B, A].
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // A non-Tile argument, including null, goes to the superclass rather than returning
            // false here.
            if (!(obj instanceof Tile)) {
                return super.equals(obj);
            }
            Tile other = (Tile) obj;

            boolean result = true;
            result = result && getLayersList()
                    .equals(other.getLayersList());
            result = result && c.equals(other.c);
            result = result &&
                     o8().equals(other.o8());
            return result;
        }

        /**
         * Mixes 41, the descriptor hash, the field number and layer list hash (only when layers
         * exist), the AbstractMessage.f3 step over o8(), and c's hash, then caches the result in
         * a. A result of exactly 0 cannot be told apart from not yet computed, so such a message
         * recomputes on every call.
         */
        @Override
        public int hashCode() {
            if (a != 0) {
                return a;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // An empty layer list leaves the hash untouched at this step, so an empty Tile and a
            // Tile with no layers but other content differ only through the later steps.
            if (getLayersCount() > 0) {
                hash = (37 * hash) + LAYERS_FIELD_NUMBER;
                hash = (53 * hash) + getLayersList().hashCode();
            }
            hash = AbstractMessage.f3(hash, o8());
            hash = (29 * hash) + c.hashCode();
            a = hash;
            return hash;
        }

        /**
         * The ByteBuffer, ByteString and byte[] overloads call PARSER directly; the variants with
         * a registry pass it along, and the constructor that PARSER.q runs throws
         * NullPointerException for a null registry.
         */
        public static Tile parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.i(data);
        }
        public static Tile parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.y(data, extensionRegistry);
        }
        /**
         * Same pattern for ByteString input: one PARSER call per overload, with no work done in
         * this class.
         */
        public static Tile parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.m(data);
        }
        public static Tile parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.j(data, extensionRegistry);
        }
        /**
         * Same pattern for a byte array; the caller keeps ownership of the array.
         */
        public static Tile parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.f(data);
        }
        public static Tile parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.s(data, extensionRegistry);
        }
        /**
         * The InputStream and CodedInputStream forms go through GeneratedMessageV3 static helpers
         * given PARSER, and declare IOException rather than only InvalidProtocolBufferException.
         */
        public static Tile parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .S7(PARSER, input);
        }
        public static Tile parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .T7(PARSER, input, extensionRegistry);
        }
        /**
         * Takes an already positioned CodedInputStream; reading starts wherever that stream
         * currently stands.
         */
        public static Tile parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .W7(PARSER, input);
        }
        public static Tile parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .X7(PARSER, input, extensionRegistry);
        }
        /**
         * Uses the Y7 and Z7 helpers instead of S7 and T7, with the same PARSER; this class does
         * no length handling of its own.
         */
        public static Tile parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .Y7(PARSER, input);
        }
        public static Tile parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .Z7(PARSER, input, extensionRegistry);
        }
        /**
         * Ignores this instance's contents and returns an empty builder, unlike z(), which copies
         * the message it is called on.
         */
        @Override
        public Tile.Builder B() {
            return newBuilder();
        }
        /**
         * Calls z() on the default instance, which takes the branch that returns a plain empty
         * builder.
         */
        public static Tile.Builder newBuilder() {
            return DEFAULT_INSTANCE.z();
        }
        /**
         * Copies prototype into a fresh builder through mergeFrom; passing DEFAULT_INSTANCE yields
         * an empty builder because mergeFrom returns early for it.
         */
        public static Tile.Builder newBuilder(Tile prototype) {
            return DEFAULT_INSTANCE.z().mergeFrom(prototype);
        }
        /**
         * The default instance gets a plain empty builder; any other Tile is merged into a new
         * builder, which shares this message's layer list until the builder first changes it.
         */
        @Override
        public Tile.Builder z() {
            return this == DEFAULT_INSTANCE
                   ? new Tile.Builder() : new Tile.Builder().mergeFrom(this);
        }

        /**
         * Creates a builder attached to parent and copies nothing from this message.
         */
        @Override
        public Tile.Builder M7(
                GeneratedMessageV3.BuilderParent parent) {
            Tile.Builder builder =
                    new Tile.Builder(parent);
            return builder;
        }

        /**
         * Mutable Tile under construction with two storage modes for layers. While layersBuilder_
         * is null the plain list layers_ is used, and bit 0x1 of bitField0_ means that list is a
         * private ArrayList this builder may change in place. Once getLayersFieldBuilder has run,
         * layers_ is null and every accessor goes through layersBuilder_ instead.
         */
        public static final class Builder extends
                                          GeneratedMessageV3.ExtendableBuilder<
                                                  Tile, Tile.Builder> implements
                                                                          TileOrBuilder {
            /**
             * Passes parent to the superclass and then may switch to the field-builder mode at
             * once.
             */
            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            public static final Descriptors.Descriptor
            getDescriptor() {
                return VectorTile.internal_static_vector_tile_Tile_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            m8() {
                return VectorTile.internal_static_vector_tile_Tile_fieldAccessorTable
                        .d(Tile.class, Tile.Builder.class);
            }

            /**
             * Builder with no parent; it still honours the static flag checked in
             * maybeForceBuilderInitialization.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }
            /**
             * When the static flag GeneratedMessageV3.e is set, the layer field builder is created
             * immediately, so the builder runs in the layersBuilder_ mode from the start.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.e) {
                    getLayersFieldBuilder();
                }
            }

            /**
             * Resets the superclass state, then empties the layers in whichever mode is active;
             * clearing does not switch modes.
             */
            @Override
            public Tile.Builder clear() {
                super.clear();
                // In list mode the shared empty list is swapped in and the owned bit dropped,
                // rather than clearing in place, because the current list may be shared with a
                // built Tile; the field-builder mode calls h() instead.
                if (layersBuilder_ == null) {
                    layers_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    layersBuilder_.h();
                }
                return this;
            }

            /**
             * Returns the same descriptor as the message's static getDescriptor.
             */
            @Override
            public Descriptors.Descriptor
            T() {
                return VectorTile.internal_static_vector_tile_Tile_descriptor;
            }

            /**
             * Returns the shared default Tile, the same object mergeFrom compares against by
             * identity.
             */
            @Override
            public Tile k() {
                return Tile.getDefaultInstance();
            }

            /**
             * Builds with U() and then requires C() on the result; an incomplete Tile, for example
             * one holding a layer without a version, leads to the exception from c8 being thrown
             * instead of a return. U() itself does not check.
             */
            @Override
            public Tile S() {
                Tile result = U();
                if (!result.C()) {
                    throw AbstractMessage.Builder.c8(result);
                }
                return result;
            }

            /**
             * Hands the current layers to a new Tile without copying the elements. The builder
             * stays usable afterwards, and changes made to it later do not reach the returned
             * Tile.
             */
            @Override
            public Tile U() {
                Tile result = new Tile(this);
                int from_bitField0_ = bitField0_;
                // In list mode an owned list is wrapped unmodifiable and its bit cleared, so the
                // Tile and the builder share one frozen list; the next add or set on the builder
                // goes through ensureLayersIsMutable, copies the list, and leaves the built Tile
                // untouched.
                if (layersBuilder_ == null) {
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        layers_ = Collections.unmodifiableList(layers_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.layers_ = layers_;
                } else {
                    // In field-builder mode the layer list of the result comes from
                    // layersBuilder_.g().
                    result.layers_ = layersBuilder_.g();
                }
                v8();
                return result;
            }

            /**
             * Narrows the return type of the superclass clone; this method adds no copying of its
             * own.
             */
            @Override
            public Tile.Builder clone() {
                return super.clone();
            }

            /**
             * This override and those down to M8 only narrow the return type to Tile.Builder so
             * calls can be chained; each passes its arguments unchanged to the superclass.
             */
            @Override
            public Tile.Builder N0(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.N0(field, value);
            }

            @Override
            public Tile.Builder c1(
                    Descriptors.FieldDescriptor field) {
                return super.c1(field);
            }

            @Override
            public Tile.Builder T0(
                    Descriptors.OneofDescriptor oneof) {
                return super.T0(oneof);
            }

            @Override
            public Tile.Builder F0(
                    Descriptors.FieldDescriptor field,
                    int index,
                    Object value) {
                return super.F0(field, index, value);
            }

            @Override
            public Tile.Builder z1(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.z1(field, value);
            }

            /**
             * The extension setters follow the same pattern; their generic bounds accept only
             * extensions declared for Tile at compile time.
             */
            @Override
            public <Type> Tile.Builder X8(
                    GeneratedMessage.GeneratedExtension<Tile, Type> extension,
                    Type value) {
                return super.X8(extension, value);
            }

            @Override
            public <Type> Tile.Builder W8(
                    GeneratedMessage.GeneratedExtension<Tile, List<Type>> extension,
                    int index, Type value) {
                return super.W8(extension, index, value);
            }

            @Override
            public <Type> Tile.Builder G8(
                    GeneratedMessage.GeneratedExtension<Tile, List<Type>> extension,
                    Type value) {
                return super.G8(extension, value);
            }

            @Override
            public <Type> Tile.Builder M8(
                    GeneratedMessage.GeneratedExtension<Tile, ?> extension) {
                return super.M8(extension);
            }

            /**
             * Dispatches on runtime type: a Tile goes to the field-aware mergeFrom below, and any
             * other Message is merged by the superclass.
             */
            @Override
            public Tile.Builder L2(Message other) {
                if (other instanceof Tile) {
                    return mergeFrom(
                            (Tile) other);
                } else {
                    super.L2(other);
                    return this;
                }
            }

            /**
             * Appends other's layers after this builder's, then merges extension values through R8
             * and unknown fields through w4. Example: the builder holds [A] and other holds [B,
             * C]; afterwards the builder holds [A, B, C]. If the builder had no layers it adopts
             * other's list by reference and clears the owned bit, so nothing is copied until a
             * later change.
             */
            public Tile.Builder mergeFrom(Tile other) {
                // Merging the default instance changes nothing, so the method returns before
                // touching any state or calling w8().
                if (other == Tile.getDefaultInstance()) return this;
                // List mode: an empty builder takes other's list as is; a non-empty one copies its
                // own list if needed and adds other's layers to the end.
                if (layersBuilder_ == null) {
                    if (!other.layers_.isEmpty()) {
                        if (layers_.isEmpty()) {
                            layers_ = other.layers_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureLayersIsMutable();
                            layers_.addAll(other.layers_);
                        }
                        w8();
                    }
                } else {
                    if (!other.layers_.isEmpty()) {
                        // Field-builder mode: when layersBuilder_.u() is true the field builder is
                        // released through i(), other's list is adopted in list mode, and a new
                        // field builder is created only if GeneratedMessageV3.e is set; otherwise
                        // other's layers go to b().
                        if (layersBuilder_.u()) {
                            layersBuilder_.i();
                            layersBuilder_ = null;
                            layers_ = other.layers_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            layersBuilder_ =
                                    GeneratedMessageV3.e
                                    ? getLayersFieldBuilder() : null;
                        } else {
                            layersBuilder_.b(other.layers_);
                        }
                    }
                }
                // Extensions and unknown fields are merged after the layers, and w8() runs last,
                // once all parts are in place.
                this.R8(other);
                this.w4(other.c);
                w8();
                return this;
            }

            /**
             * Applies the same rules as Tile.C but without a cache, since the builder can change
             * between calls.
             */
            @Override
            public final boolean C() {
                for (int i = 0; i < getLayersCount(); i++) {
                    if (!getLayers(i).C()) {
                        return false;
                    }
                }
                if (!P8()) {
                    return false;
                }
                return true;
            }

            /**
             * Parses a whole Tile from input with PARSER.q and merges it into this builder. When
             * parsing fails, the object from e.b() is cast to Tile and merged in the finally block
             * before the exception from e.o() leaves, so fields read before the error still land
             * in the builder.
             */
            @Override
            public Tile.Builder a0(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Tile parsedMessage = null;
                try {
                    parsedMessage = PARSER.q(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Tile) e.b();
                    throw e.o();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Only bit 0x1 is used: set while layers_ is a private ArrayList this builder may
             * change in place.
             */
            public int bitField0_;

            /**
             * Starts as the shared immutable empty list and must not be written to until
             * ensureLayersIsMutable has set bit 0x1; it is null once layersBuilder_ exists.
             */
            public List<Layer> layers_ =
                    Collections.emptyList();
            /**
             * Copy-on-write guard: while the bit is clear the list may be shared with a built Tile
             * or with another message, so it is copied into a new ArrayList before any set, add or
             * remove. A second call does nothing because the bit is then set.
             */
            public final void ensureLayersIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    layers_ = new ArrayList<Layer>(layers_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * Null until getLayersFieldBuilder runs; when not null it holds the layers and layers_
             * is null, so every accessor checks it first.
             */
            public RepeatedFieldBuilderV3<
                    Layer, Layer.Builder, LayerOrBuilder> layersBuilder_;

            /**
             * List mode returns an unmodifiable view, so callers cannot change the list behind the
             * owned bit; the field-builder mode answers through q().
             */
            @Override
            public List<Layer> getLayersList() {
                if (layersBuilder_ == null) {
                    return Collections.unmodifiableList(layers_);
                } else {
                    return layersBuilder_.q();
                }
            }

            /**
             * Counts in whichever mode is active; reading layers_.size() directly in field-builder
             * mode would fail because layers_ is null.
             */
            @Override
            public int getLayersCount() {
                if (layersBuilder_ == null) {
                    return layers_.size();
                } else {
                    return layersBuilder_.n();
                }
            }

            @Override
            public Layer getLayers(int index) {
                if (layersBuilder_ == null) {
                    return layers_.get(index);
                } else {
                    return layersBuilder_.o(index);
                }
            }

            /**
             * Replaces the layer at index. In list mode null is rejected before the list is
             * copied; an index outside 0 to size minus 1 then throws from ArrayList.set after the
             * copy was made.
             */
            public Tile.Builder setLayers(
                    int index, Layer value) {
                if (layersBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLayersIsMutable();
                    layers_.set(index, value);
                    w8();
                } else {
                    layersBuilder_.x(index, value);
                }
                return this;
            }

            /**
             * Calls builderForValue.S(), so a Layer lacking a version or a name throws here,
             * before the list is touched in either mode.
             */
            public Tile.Builder setLayers(
                    int index, Layer.Builder builderForValue) {
                if (layersBuilder_ == null) {
                    ensureLayersIsMutable();
                    layers_.set(index, builderForValue.S());
                    w8();
                } else {
                    layersBuilder_.x(index, builderForValue.S());
                }
                return this;
            }

            /**
             * Appends the Layer as given; null is rejected in list mode, but an incomplete Layer
             * is accepted and only caught later by S() or C().
             */
            public Tile.Builder addLayers(Layer value) {
                if (layersBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLayersIsMutable();
                    layers_.add(value);
                    w8();
                } else {
                    layersBuilder_.f(value);
                }
                return this;
            }

            /**
             * Inserts at index and shifts later layers right; an index equal to the current size
             * appends, and a larger one throws from ArrayList.add.
             */
            public Tile.Builder addLayers(
                    int index, Layer value) {
                if (layersBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLayersIsMutable();
                    layers_.add(index, value);
                    w8();
                } else {
                    layersBuilder_.e(index, value);
                }
                return this;
            }

            /**
             * Builds the nested builder with S() before storing, so the stored Layer is fixed and
             * later edits to builderForValue do not reach this Tile.
             */
            public Tile.Builder addLayers(
                    Layer.Builder builderForValue) {
                if (layersBuilder_ == null) {
                    ensureLayersIsMutable();
                    layers_.add(builderForValue.S());
                    w8();
                } else {
                    layersBuilder_.f(builderForValue.S());
                }
                return this;
            }

            /**
             * Indexed variant of the builder-taking add; S() runs before the insert, so a failing
             * build leaves the list unchanged.
             */
            public Tile.Builder addLayers(
                    int index, Layer.Builder builderForValue) {
                if (layersBuilder_ == null) {
                    ensureLayersIsMutable();
                    layers_.add(index, builderForValue.S());
                    w8();
                } else {
                    layersBuilder_.e(index, builderForValue.S());
                }
                return this;
            }

            /**
             * Makes the list private, then hands values and the list to r7; in field-builder mode
             * the values go to b() instead.
             */
            public Tile.Builder addAllLayers(
                    Iterable<? extends Layer> values) {
                if (layersBuilder_ == null) {
                    ensureLayersIsMutable();
                    AbstractMessageLite.Builder.r7(
                            values, layers_);
                    w8();
                } else {
                    layersBuilder_.b(values);
                }
                return this;
            }

            /**
             * List mode swaps in the shared empty list and clears the owned bit instead of
             * clearing in place, since the old list may be shared; the field-builder mode calls
             * h().
             */
            public Tile.Builder clearLayers() {
                if (layersBuilder_ == null) {
                    layers_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    w8();
                } else {
                    layersBuilder_.h();
                }
                return this;
            }

            /**
             * Copies the list first if it is shared, then removes the layer at index, shifting
             * later layers left; an index outside the list throws.
             */
            public Tile.Builder removeLayers(int index) {
                if (layersBuilder_ == null) {
                    ensureLayersIsMutable();
                    layers_.remove(index);
                    w8();
                } else {
                    layersBuilder_.w(index);
                }
                return this;
            }

            /**
             * Forces the switch to field-builder mode through getLayersFieldBuilder and returns
             * the nested builder at index; from then on layers_ stays null.
             */
            public Layer.Builder getLayersBuilder(
                    int index) {
                return getLayersFieldBuilder().l(index);
            }

            /**
             * Returns the stored Layer in list mode, or the field builder's r(index) entry, which
             * may be a Layer or a live Layer.Builder.
             */
            @Override
            public LayerOrBuilder getLayersOrBuilder(
                    int index) {
                if (layersBuilder_ == null) {
                    return layers_.get(index);
                } else {
                    return layersBuilder_.r(index);
                }
            }

            /**
             * Field-builder mode answers through s(); list mode returns an unmodifiable view of
             * layers_.
             */
            @Override
            public List<? extends LayerOrBuilder>
            getLayersOrBuilderList() {
                if (layersBuilder_ != null) {
                    return layersBuilder_.s();
                } else {
                    return Collections.unmodifiableList(layers_);
                }
            }

            /**
             * Switches to field-builder mode and appends an entry started from Layer's default
             * instance, returning its builder so the layer can be filled in place.
             */
            public Layer.Builder addLayersBuilder() {
                return getLayersFieldBuilder()
                        .d(Layer.getDefaultInstance());
            }

            /**
             * Same as the no-index form but inserts the new entry at index.
             */
            public Layer.Builder addLayersBuilder(
                    int index) {
                return getLayersFieldBuilder()
                        .c(
                                index, Layer.getDefaultInstance());
            }

            /**
             * Switches to field-builder mode and returns m() of the field builder.
             */
            public List<Layer.Builder>
            getLayersBuilderList() {
                return getLayersFieldBuilder().m();
            }

            /**
             * Creates the field builder on first use from the current list, passing whether this
             * builder owns that list (bit 0x1) together with l8() and r8(); later calls return the
             * same object.
             */
            public final RepeatedFieldBuilderV3<
                    Layer, Layer.Builder, LayerOrBuilder> getLayersFieldBuilder() {
                if (layersBuilder_ == null) {
                    layersBuilder_ =
                            new RepeatedFieldBuilderV3<
                                    Layer, Layer.Builder, LayerOrBuilder>(
                                    layers_,
                                    ((bitField0_ & 0x00000001) == 0x00000001),
                                    l8(),
                                    r8());
                    // Nulling the list leaves the field builder as the only holder of the layers,
                    // which is why every accessor tests layersBuilder_ before touching layers_.
                    layers_ = null;
                }
                return layersBuilder_;
            }

            /**
             * Narrows the return type of the unknown-field merge; mergeFrom uses w4 to fold in
             * other's unknown fields.
             */
            @Override
            public final Tile.Builder w4(
                    final UnknownFieldSet unknownFields) {
                return super.w4(unknownFields);
            }

            /**
             * Narrows the return type of k4 and delegates unchanged.
             */
            @Override
            public final Tile.Builder k4(
                    final UnknownFieldSet unknownFields) {
                return super.k4(unknownFields);
            }
        }

        /**
         * Geometry kinds with wire numbers 0 to 3; for these four constants the wire number equals
         * the declaration position, and b() and valueOf(EnumValueDescriptor) rely on that
         * position.
         */
        public enum GeomType
                implements ProtocolMessageEnum {
            UNKNOWN(0),
            POINT(1),
            LINESTRING(2),
            POLYGON(3),
            ;
            public static final int UNKNOWN_VALUE = 0;
            public static final int POINT_VALUE = 1;
            public static final int LINESTRING_VALUE = 2;
            public static final int POLYGON_VALUE = 3;

            /**
             * Returns the number given to the constructor; Feature.Builder.setType stores this
             * number in type_.
             */
            @Override
            public final int D4() {
                return value;
            }
            /**
             * Same result as forNumber; Feature's parsing constructor and its getType call this
             * form.
             */
            @Deprecated
            public static GeomType valueOf(int value) {
                return forNumber(value);
            }
            /**
             * Maps 0 to 3 to constants and any other number to null; callers deal with null
             * themselves. Example: forNumber(2) gives LINESTRING, forNumber(7) gives null.
             */
            public static GeomType forNumber(int value) {
                switch (value) {
                    case 0:
                        return UNKNOWN;
                    case 1:
                        return POINT;
                    case 2:
                        return LINESTRING;
                    case 3:
                        return POLYGON;
                    default:
                        return null;
                }
            }
            /**
             * Exposes the lookup object below, which maps numbers through forNumber.
             */
            public static Internal.EnumLiteMap<GeomType>
            internalGetValueMap() {
                return internalValueMap;
            }
            /**
             * Delegates to forNumber, so it returns null for numbers outside 0 to 3 as well.
             */
            private static final Internal.EnumLiteMap<
                    GeomType> internalValueMap =
                    new Internal.EnumLiteMap<GeomType>() {
                        @Override
                        public GeomType a(int number) {
                            return GeomType.forNumber(number);
                        }
                    };
            /**
             * Picks the value descriptor by ordinal from the enum descriptor's r() list, so
             * reordering the constants would pair them with the wrong descriptors.
             */
            @Override
            public final Descriptors.EnumValueDescriptor
            b() {
                return getDescriptor().r().get(ordinal());
            }
            @Override
            public final Descriptors.EnumDescriptor T() {
                return getDescriptor();
            }
            /**
             * Takes element 0 of the Tile descriptor's q() list, so it depends on the static block
             * having run.
             */
            public static final Descriptors.EnumDescriptor
            getDescriptor() {
                return Tile.getDescriptor().q().get(0);
            }
            /**
             * Constants in declaration order, filled once so valueOf(desc) can index without
             * calling values() on each lookup.
             */
            private static final GeomType[] VALUES = values();
            /**
             * Rejects a descriptor that belongs to another enum type, then uses desc.i() directly
             * as an index into VALUES, so that number must lie within 0 to 3 or the array access
             * throws.
             */
            public static GeomType valueOf(
                    Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.i()];
            }
            private final int value;
            private GeomType(int value) {
                this.value = value;
            }
        }

        /**
         * Immutable geometry record with an optional id (field 1), a list of integer tags (field
         * 2), an optional geometry type kept as its raw number (field 3) and a list of integer
         * geometry values (field 4). It has no extensions and no field checks in C(). Lists are
         * written packed by t2, while the parsing constructor accepts both packed and unpacked
         * input.
         */
        public static final class Feature extends
                                          GeneratedMessageV3 implements
                                                          FeatureOrBuilder {
            public static final long serialVersionUID = 0L;

            @Override
            public final UnknownFieldSet
            b4() {
                return this.c;
            }

            /**
             * Used by Builder.U, which copies each field into the new instance right after this
             * returns.
             */
            private Feature(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }
            /**
             * Defaults are id 0, type 0 and shared empty lists; the presence bits stay clear, so
             * hasId() and hasType() are false.
             */
            public Feature() {
                id_ = 0L;
                tags_ = Collections.emptyList();
                type_ = 0;
                geometry_ = Collections.emptyList();
            }

            /**
             * Reads one Feature and accepts both the unpacked tags 16 and 32 and the packed tags
             * 18 and 34 for the two lists, appending to one list per field in arrival order, so
             * mixed input is merged. Presence bits go straight into bitField0_ (0x1 id, 0x2 type),
             * while the local mutable_bitField0_ uses 0x2 for tags and 0x8 for geometry to mark
             * lists this constructor created.
             */
            private Feature(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                this();
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                // Local ownership flags only; they share bit values with no field of the message
                // and are read only in the finally block and in the list branches.
                int mutable_bitField0_ = 0;
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.u2();
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.Z();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!U7(
                                        input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 with wire type 0 (1 << 3 | 0); the id is read with
                            // b0 and presence bit 0x1 set, and a repeated id overwrites the
                            // earlier one.
                            case 8: {
                                bitField0_ |= 0x00000001;
                                id_ = input.b0();
                                break;
                            }
                            // Tag 16 (2 << 3 | 0) carries a single tag value; the first occurrence
                            // replaces the shared empty list with a new ArrayList.
                            case 16: {
                                if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                                    tags_ = new ArrayList<Integer>();
                                    mutable_bitField0_ |= 0x00000002;
                                }
                                tags_.add(input.a0());
                                break;
                            }
                            // Tag 18 (2 << 3 | 2) carries several tag values in one
                            // length-delimited block. The value from input.u(input.O()) is kept in
                            // length and handed to input.t once the block is read; the list is
                            // created only when the block holds at least one value, so an empty
                            // block leaves the shared empty list in place.
                            case 18: {
                                // packed encoding
                                int length = input.u(input.O());
                                if (!((mutable_bitField0_ & 0x00000002) == 0x00000002) && input.g() > 0) {
                                    tags_ = new ArrayList<Integer>();
                                    mutable_bitField0_ |= 0x00000002;
                                }
                                // Reads values while input.g() is positive, so the loop ends at
                                // the block boundary rather than at a counted number of values.
                                while (input.g() > 0) {
                                    tags_.add(input.a0());
                                }
                                // Passes back the value saved before the loop, so reading
                                // continues after the block under the enclosing message.
                                input.t(length);
                                break;
                            }
                            // Tag 24 (3 << 3 | 0) carries the geometry type. A number outside 0 to
                            // 3 has no constant, so it goes to unknownFields.R7(3, rawValue) and
                            // type_ and its presence bit stay as they were. Example: raw 7 in a
                            // Feature with no earlier type leaves hasType() false while 7 is kept
                            // among the unknown fields.
                            case 24: {
                                int rawValue = input.A();
                                Tile.GeomType value = Tile.GeomType.valueOf(rawValue);
                                if (value == null) {
                                    unknownFields.R7(3, rawValue);
                                } else {
                                    bitField0_ |= 0x00000002;
                                    type_ = rawValue;
                                }
                                break;
                            }
                            // Tag 32 (4 << 3 | 0) carries one unpacked geometry value, handled
                            // like tag 16 but with ownership bit 0x8.
                            case 32: {
                                if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                    geometry_ = new ArrayList<Integer>();
                                    mutable_bitField0_ |= 0x00000008;
                                }
                                geometry_.add(input.a0());
                                break;
                            }
                            // Tag 34 (4 << 3 | 2) is the packed form for geometry and follows the
                            // same steps as tag 18.
                            case 34: {
                                // packed encoding
                                int length = input.u(input.O());
                                if (!((mutable_bitField0_ & 0x00000008) == 0x00000008) && input.g() > 0) {
                                    geometry_ = new ArrayList<Integer>();
                                    mutable_bitField0_ |= 0x00000008;
                                }
                                while (input.g() > 0) {
                                    geometry_.add(input.a0());
                                }
                                input.t(length);
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.l(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).l(this);
                } finally {
                    // Freezes only lists this constructor created; the shared empty lists from the
                    // no-arg constructor are left as they are.
                    if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                        tags_ = Collections.unmodifiableList(tags_);
                    }
                    if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                        geometry_ = Collections.unmodifiableList(geometry_);
                    }
                    // Unknown fields, including type numbers without a constant, become c here
                    // whether or not parsing finished.
                    this.c = unknownFields.S();
                    B7();
                }
            }
            public static final Descriptors.Descriptor
            getDescriptor() {
                return VectorTile.internal_static_vector_tile_Tile_Feature_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            w7() {
                return VectorTile.internal_static_vector_tile_Tile_Feature_fieldAccessorTable
                        .d(Feature.class, Feature.Builder.class);
            }

            /**
             * Presence bits of the built message: 0x1 id and 0x2 type. The Builder uses 0x4 for
             * type, and Builder.U translates one layout into the other.
             */
            public int bitField0_;
            public static final int ID_FIELD_NUMBER = 1;
            /**
             * Meaningful only when hasId() is true; otherwise it holds 0 from the constructor.
             */
            public long id_;

            @Override
            public boolean hasId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public long getId() {
                return id_;
            }

            public static final int TAGS_FIELD_NUMBER = 2;
            /**
             * Never null after construction; returned as is by getTagsList, so callers get the
             * frozen list, not a copy.
             */
            public List<Integer> tags_;

            @Override
            public List<Integer>
            getTagsList() {
                return tags_;
            }

            @Override
            public int getTagsCount() {
                return tags_.size();
            }

            @Override
            public int getTags(int index) {
                return tags_.get(index);
            }

            /**
             * Byte count of the packed tag values, stored by m0 and read by t2 as the block
             * length; -1 until m0 has run once.
             */
            public int tagsMemoizedSerializedSize = -1;
            public static final int TYPE_FIELD_NUMBER = 3;
            /**
             * Raw wire number of the geometry type; parsing only stores numbers that have a
             * constant, while getType maps anything else to UNKNOWN.
             */
            public int type_;

            @Override
            public boolean hasType() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Maps the raw number back through valueOf; a number without a constant yields UNKNOWN
             * rather than null. With hasType() false it also yields UNKNOWN, because type_ is then
             * 0.
             */
            @Override
            public GeomType getType() {
                GeomType result = GeomType
                        .valueOf(type_);
                return result == null ? GeomType.UNKNOWN : result;
            }

            public static final int GEOMETRY_FIELD_NUMBER = 4;
            /**
             * Same storage rules as tags_: never null, frozen when filled by parsing, returned
             * without copying.
             */
            public List<Integer> geometry_;

            @Override
            public List<Integer>
            getGeometryList() {
                return geometry_;
            }

            @Override
            public int getGeometryCount() {
                return geometry_.size();
            }

            @Override
            public int getGeometry(int index) {
                return geometry_.get(index);
            }

            /**
             * Byte count of the packed geometry values, stored by m0 and read by t2; -1 until m0
             * has run.
             */
            public int geometryMemoizedSerializedSize = -1;
            /**
             * Three-state cache for C(), with the same -1, 0 and 1 meanings as in Tile.
             */
            public byte memoizedIsInitialized = -1;
            /**
             * No field is checked, so the first call stores 1 and returns true.
             */
            @Override
            public final boolean C() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return true;
                if (isInitialized == 0) return false;

                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes fields in number order: id, tags as one packed block, type, geometry as one
             * packed block, then the unknown fields.
             */
            @Override
            public void t2(CodedOutputStream output)
                    throws IOException {
                // Called first, since the packed block headers need the byte counts that m0 stores
                // in tagsMemoizedSerializedSize and geometryMemoizedSerializedSize; without it the
                // first t2 call would write -1 as a length.
                m0();
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.dJ(1, id_);
                }
                if (getTagsList().size() > 0) {
                    // 18 is field 2 in packed form (2 << 3 | 2), followed by the byte count; the
                    // header is skipped for an empty list, so an empty list writes no bytes at
                    // all.
                    output.u1(18);
                    output.u1(tagsMemoizedSerializedSize);
                }
                for (int i = 0; i < tags_.size(); i++) {
                    output.u1(tags_.get(i));
                }
                // The type is written only when its presence bit is set, even if type_ holds a
                // nonzero number.
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    output.ZI(3, type_);
                }
                if (getGeometryList().size() > 0) {
                    // 34 is field 4 in packed form (4 << 3 | 2), handled the same way as the tags
                    // block.
                    output.u1(34);
                    output.u1(geometryMemoizedSerializedSize);
                }
                for (int i = 0; i < geometry_.size(); i++) {
                    output.u1(geometry_.get(i));
                }
                c.t2(output);
            }

            /**
             * Sums id, the packed tags, type, packed geometry and the unknown fields, caching the
             * total in b. For each packed list, dataSize is the sum of m0 over its values; that
             * sum is also stored for t2, even when it is 0.
             */
            @Override
            public int m0() {
                int size = b;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += CodedOutputStream
                            .n0(1, id_);
                }
                {
                    // Each value contributes its own encoded size, so the block length depends on
                    // the values, not only on how many there are.
                    int dataSize = 0;
                    for (int i = 0; i < tags_.size(); i++) {
                        dataSize += CodedOutputStream
                                .m0(tags_.get(i));
                    }
                    size += dataSize;
                    // A non-empty list adds 1 byte for the tag, since 18 and 34 are below 128 and
                    // take one byte in the wire format, plus K(dataSize) for the length prefix;
                    // this matches t2 skipping the header for empty lists.
                    if (!getTagsList().isEmpty()) {
                        size += 1;
                        size += CodedOutputStream.K(dataSize);
                    }
                    // Stored before returning so that t2, which calls m0 first, finds the block
                    // length ready.
                    tagsMemoizedSerializedSize = dataSize;
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += CodedOutputStream.x(3, type_);
                }
                {
                    int dataSize = 0;
                    for (int i = 0; i < geometry_.size(); i++) {
                        dataSize += CodedOutputStream
                                .m0(geometry_.get(i));
                    }
                    size += dataSize;
                    if (!getGeometryList().isEmpty()) {
                        size += 1;
                        size += CodedOutputStream.K(dataSize);
                    }
                    geometryMemoizedSerializedSize = dataSize;
                }
                size += c.m0();
                b = size;
                return size;
            }

            /**
             * Compares presence first and then the value for id and type; lists compare element by
             * element in order, and unknown fields c must match too.
             */
            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Feature)) {
                    return super.equals(obj);
                }
                Feature other = (Feature) obj;

                boolean result = true;
                // A Feature with an id never equals one without, even when both id_ values are 0.
                result = result && (hasId() == other.hasId());
                if (hasId()) {
                    result = result && (getId()
                            == other.getId());
                }
                result = result && getTagsList()
                        .equals(other.getTagsList());
                result = result && (hasType() == other.hasType());
                if (hasType()) {
                    result = result && type_ == other.type_;
                }
                result = result && getGeometryList()
                        .equals(other.getGeometryList());
                result = result && c.equals(other.c);
                return result;
            }

            /**
             * Fields enter only when present or non-empty, each as 37 * hash plus the field number
             * and then 53 * hash plus the value's hash, with type_ added as its raw number; the
             * result is cached in a and recomputed when it is 0.
             */
            @Override
            public int hashCode() {
                if (a != 0) {
                    return a;
                }
                int hash = 41;
                hash = (19 * hash) + getDescriptor().hashCode();
                if (hasId()) {
                    hash = (37 * hash) + ID_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.s(
                            getId());
                }
                if (getTagsCount() > 0) {
                    hash = (37 * hash) + TAGS_FIELD_NUMBER;
                    hash = (53 * hash) + getTagsList().hashCode();
                }
                if (hasType()) {
                    hash = (37 * hash) + TYPE_FIELD_NUMBER;
                    hash = (53 * hash) + type_;
                }
                if (getGeometryCount() > 0) {
                    hash = (37 * hash) + GEOMETRY_FIELD_NUMBER;
                    hash = (53 * hash) + getGeometryList().hashCode();
                }
                hash = (29 * hash) + c.hashCode();
                a = hash;
                return hash;
            }

            /**
             * Same overload family as Tile's, bound to Feature.PARSER, which runs the Feature
             * parsing constructor.
             */
            public static Feature parseFrom(ByteBuffer data)
                    throws InvalidProtocolBufferException {
                return PARSER.i(data);
            }
            public static Feature parseFrom(
                    ByteBuffer data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.y(data, extensionRegistry);
            }
            public static Feature parseFrom(ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.m(data);
            }
            public static Feature parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.j(data, extensionRegistry);
            }
            public static Feature parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.f(data);
            }
            public static Feature parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.s(data, extensionRegistry);
            }
            /**
             * Stream forms use the same GeneratedMessageV3 helpers as Tile's, here given
             * Feature.PARSER.
             */
            public static Feature parseFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .S7(PARSER, input);
            }
            public static Feature parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .T7(PARSER, input, extensionRegistry);
            }
            /**
             * Delimited variant through Y7 with Feature.PARSER; no length handling happens in this
             * class.
             */
            public static Feature parseDelimitedFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .Y7(PARSER, input);
            }
            public static Feature parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .Z7(PARSER, input, extensionRegistry);
            }
            public static Feature parseFrom(
                    CodedInputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .W7(PARSER, input);
            }
            public static Feature parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .X7(PARSER, input, extensionRegistry);
            }

            /**
             * Returns an empty builder regardless of this message's contents.
             */
            @Override
            public Feature.Builder B() {
                return newBuilder();
            }
            /**
             * Calls z() on the default instance, which returns a plain empty builder.
             */
            public static Feature.Builder newBuilder() {
                return DEFAULT_INSTANCE.z();
            }
            public static Feature.Builder newBuilder(Feature prototype) {
                return DEFAULT_INSTANCE.z().mergeFrom(prototype);
            }
            /**
             * Any Feature other than the default is merged into a new builder, which shares its
             * lists until the builder changes them.
             */
            @Override
            public Feature.Builder z() {
                return this == DEFAULT_INSTANCE
                       ? new Feature.Builder() : new Feature.Builder().mergeFrom(this);
            }

            @Override
            public Feature.Builder M7(
                    GeneratedMessageV3.BuilderParent parent) {
                Feature.Builder builder =
                        new Feature.Builder(parent);
                return builder;
            }

            /**
             * Mutable Feature. bitField0_ bits: 0x1 id set, 0x2 tags_ is a private ArrayList, 0x4
             * type set, 0x8 geometry_ is a private ArrayList. Unlike the Tile and Layer builders
             * there are no nested field builders, because both lists hold plain integers.
             */
            public static final class Builder extends
                                              GeneratedMessageV3.Builder<
                                                      Feature.Builder> implements
                                                                      FeatureOrBuilder {
                public static final Descriptors.Descriptor
                getDescriptor() {
                    return VectorTile.internal_static_vector_tile_Tile_Feature_descriptor;
                }

                @Override
                public GeneratedMessageV3.FieldAccessorTable
                m8() {
                    return VectorTile.internal_static_vector_tile_Tile_Feature_fieldAccessorTable
                            .d(Feature.class, Feature.Builder.class);
                }
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }
                /**
                 * The flag check has an empty body, since this builder has no nested field builder
                 * to create.
                 */
                private void maybeForceBuilderInitialization() {
                    if (GeneratedMessageV3.e) {
                    }
                }

                /**
                 * Restores every field to its default and clears all four bits, so the lists
                 * become shared empty lists again and the next add copies first.
                 */
                @Override
                public Feature.Builder clear() {
                    super.clear();
                    id_ = 0L;
                    bitField0_ = (bitField0_ & ~0x00000001);
                    tags_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                    type_ = 0;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    geometry_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    return this;
                }

                @Override
                public Descriptors.Descriptor
                T() {
                    return VectorTile.internal_static_vector_tile_Tile_Feature_descriptor;
                }

                @Override
                public Feature k() {
                    return Feature.getDefaultInstance();
                }

                /**
                 * Builds with U() and checks C(); since Feature.C has no field checks, this does
                 * not throw on field contents.
                 */
                @Override
                public Feature S() {
                    Feature result = U();
                    if (!result.C()) {
                        throw AbstractMessage.Builder.c8(result);
                    }
                    return result;
                }

                /**
                 * Translates builder bits into message bits: 0x1 stays 0x1 for id, 0x4 becomes 0x2
                 * for type, and the list ownership bits are not carried over. Example: builder
                 * bits 0x7 (id set, tags owned, type set) give message bits 0x3. Values are copied
                 * even when absent; presence comes only from the bits.
                 */
                @Override
                public Feature U() {
                    Feature result = new Feature(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.id_ = id_;
                    // An owned tags list is wrapped unmodifiable and its bit cleared before being
                    // shared with the result, so a later builder change copies it and leaves the
                    // built Feature untouched.
                    if (((bitField0_ & 0x00000002) == 0x00000002)) {
                        tags_ = Collections.unmodifiableList(tags_);
                        bitField0_ = (bitField0_ & ~0x00000002);
                    }
                    result.tags_ = tags_;
                    // Builder bit 0x4 for type maps to message bit 0x2, matching the bit the
                    // parsing constructor sets for tag 24.
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.type_ = type_;
                    if (((bitField0_ & 0x00000008) == 0x00000008)) {
                        geometry_ = Collections.unmodifiableList(geometry_);
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    result.geometry_ = geometry_;
                    // Assigned last, after all fields, so the result holds only presence bits and
                    // never the list ownership bits.
                    result.bitField0_ = to_bitField0_;
                    v8();
                    return result;
                }

                @Override
                public Feature.Builder clone() {
                    return super.clone();
                }

                @Override
                public Feature.Builder N0(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.N0(field, value);
                }

                @Override
                public Feature.Builder c1(
                        Descriptors.FieldDescriptor field) {
                    return super.c1(field);
                }

                @Override
                public Feature.Builder T0(
                        Descriptors.OneofDescriptor oneof) {
                    return super.T0(oneof);
                }

                @Override
                public Feature.Builder F0(
                        Descriptors.FieldDescriptor field,
                        int index,
                        Object value) {
                    return super.F0(field, index, value);
                }

                @Override
                public Feature.Builder z1(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.z1(field, value);
                }

                /**
                 * A Feature goes to the field-aware mergeFrom; any other Message is merged by the
                 * superclass.
                 */
                @Override
                public Feature.Builder L2(Message other) {
                    if (other instanceof Feature) {
                        return mergeFrom((Feature) other);
                    } else {
                        super.L2(other);
                        return this;
                    }
                }

                /**
                 * Scalars from other overwrite only when present there; lists are appended, or
                 * adopted by reference when this builder's list is empty. Example: tags [1, 2]
                 * here and [3] in other give [1, 2, 3]; an empty geometry here and [9, 4] in other
                 * makes geometry_ the list other holds, with bit 0x8 cleared so a later add copies
                 * it.
                 */
                public Feature.Builder mergeFrom(Feature other) {
                    if (other == Feature.getDefaultInstance()) return this;
                    if (other.hasId()) {
                        setId(other.getId());
                    }
                    // Goes straight to other's field rather than getTagsList, since both are the
                    // same frozen list on a built Feature.
                    if (!other.tags_.isEmpty()) {
                        if (tags_.isEmpty()) {
                            tags_ = other.tags_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                        } else {
                            ensureTagsIsMutable();
                            tags_.addAll(other.tags_);
                        }
                        w8();
                    }
                    // Uses getType, so a type number without a constant would be stored as
                    // UNKNOWN; parsing only stores numbers with a constant, so this does not
                    // change a parsed type.
                    if (other.hasType()) {
                        setType(other.getType());
                    }
                    if (!other.geometry_.isEmpty()) {
                        if (geometry_.isEmpty()) {
                            geometry_ = other.geometry_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                        } else {
                            ensureGeometryIsMutable();
                            geometry_.addAll(other.geometry_);
                        }
                        w8();
                    }
                    this.w4(other.c);
                    w8();
                    return this;
                }

                /**
                 * No field checks apply, so the builder counts as complete at every point.
                 */
                @Override
                public final boolean C() {
                    return true;
                }

                /**
                 * Parses a Feature with PARSER.q and merges it; on failure the object from e.b()
                 * is merged in finally before the exception from e.o() leaves.
                 */
                @Override
                public Feature.Builder a0(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    Feature parsedMessage = null;
                    try {
                        parsedMessage = PARSER.q(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Feature) e.b();
                        throw e.o();
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                /**
                 * Uses the four bits listed on the class; the message side uses only two of them,
                 * in a different layout.
                 */
                public int bitField0_;

                /**
                 * Meaningful only when bit 0x1 is set; clearId restores 0.
                 */
                public long id_;
                @Override
                public boolean hasId() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                @Override
                public long getId() {
                    return id_;
                }

                /**
                 * Sets presence even for 0, so setId(0) makes hasId() true and t2 writes the id.
                 */
                public Feature.Builder setId(long value) {
                    bitField0_ |= 0x00000001;
                    id_ = value;
                    w8();
                    return this;
                }

                /**
                 * Clears presence and restores 0, so hasId() is false and getId() returns 0.
                 */
                public Feature.Builder clearId() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    id_ = 0L;
                    w8();
                    return this;
                }

                /**
                 * Starts as the shared immutable empty list; must not be written to before
                 * ensureTagsIsMutable has set bit 0x2.
                 */
                public List<Integer> tags_ = Collections
                        .emptyList();
                /**
                 * Copies the current tags into a new ArrayList when the list may be shared, then
                 * marks it owned so later changes skip the copy.
                 */
                public final void ensureTagsIsMutable() {
                    if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                        tags_ = new ArrayList<Integer>(tags_);
                        bitField0_ |= 0x00000002;
                    }
                }

                /**
                 * Returns an unmodifiable view, so the list only changes through the setters, each
                 * of which runs ensureTagsIsMutable first.
                 */
                @Override
                public List<Integer>
                getTagsList() {
                    return Collections.unmodifiableList(tags_);
                }

                @Override
                public int getTagsCount() {
                    return tags_.size();
                }

                @Override
                public int getTags(int index) {
                    return tags_.get(index);
                }

                /**
                 * Copies the list first if it is shared; an index outside 0 to size minus 1 then
                 * throws from ArrayList.set.
                 */
                public Feature.Builder setTags(
                        int index, int value) {
                    ensureTagsIsMutable();
                    tags_.set(index, value);
                    w8();
                    return this;
                }

                /**
                 * Appends after making the list private, so an earlier built Feature sharing the
                 * old list keeps its values.
                 */
                public Feature.Builder addTags(int value) {
                    ensureTagsIsMutable();
                    tags_.add(value);
                    w8();
                    return this;
                }

                /**
                 * Makes the list private, then hands values and the list to r7.
                 */
                public Feature.Builder addAllTags(
                        Iterable<? extends Integer> values) {
                    ensureTagsIsMutable();
                    AbstractMessageLite.Builder.r7(
                            values, tags_);
                    w8();
                    return this;
                }

                /**
                 * Swaps in the shared empty list and clears the ownership bit instead of clearing
                 * in place, since the old list may belong to a built Feature.
                 */
                public Feature.Builder clearTags() {
                    tags_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                    w8();
                    return this;
                }

                /**
                 * Starts at 0 with presence bit 0x4 clear, so getType() reports UNKNOWN and t2 of
                 * a built Feature writes no type.
                 */
                public int type_ = 0;
                @Override
                public boolean hasType() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }

                /**
                 * Same mapping as the message's getType: a number without a constant gives
                 * UNKNOWN.
                 */
                @Override
                public GeomType getType() {
                    GeomType result = GeomType
                            .valueOf(type_);
                    return result == null ? GeomType.UNKNOWN : result;
                }

                /**
                 * Null is rejected; the enum's D4() number is stored, so only numbers 0 to 3 reach
                 * type_ through this path.
                 */
                public Feature.Builder setType(
                        GeomType value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000004;
                    type_ = value.D4();
                    w8();
                    return this;
                }

                /**
                 * Clears bit 0x4 and resets to 0; a later U() then produces a Feature with
                 * hasType() false.
                 */
                public Feature.Builder clearType() {
                    bitField0_ = (bitField0_ & ~0x00000004);
                    type_ = 0;
                    w8();
                    return this;
                }

                /**
                 * Shared immutable empty list until ensureGeometryIsMutable sets bit 0x8.
                 */
                public List<Integer> geometry_ = Collections
                        .emptyList();
                /**
                 * Same copy-on-write guard as for tags, using bit 0x8.
                 */
                public final void ensureGeometryIsMutable() {
                    if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                        geometry_ = new ArrayList<Integer>(geometry_);
                        bitField0_ |= 0x00000008;
                    }
                }

                /**
                 * Unmodifiable view; changes go through the setters below.
                 */
                @Override
                public List<Integer>
                getGeometryList() {
                    return Collections.unmodifiableList(geometry_);
                }

                @Override
                public int getGeometryCount() {
                    return geometry_.size();
                }

                @Override
                public int getGeometry(int index) {
                    return geometry_.get(index);
                }

                /**
                 * Copies the list first if shared, then replaces the value at index; an
                 * out-of-range index throws.
                 */
                public Feature.Builder setGeometry(
                        int index, int value) {
                    ensureGeometryIsMutable();
                    geometry_.set(index, value);
                    w8();
                    return this;
                }

                /**
                 * Appends one value after making the list private.
                 */
                public Feature.Builder addGeometry(int value) {
                    ensureGeometryIsMutable();
                    geometry_.add(value);
                    w8();
                    return this;
                }

                /**
                 * Makes the list private and hands values and the list to r7.
                 */
                public Feature.Builder addAllGeometry(
                        Iterable<? extends Integer> values) {
                    ensureGeometryIsMutable();
                    AbstractMessageLite.Builder.r7(
                            values, geometry_);
                    w8();
                    return this;
                }

                /**
                 * Swaps in the shared empty list and clears bit 0x8.
                 */
                public Feature.Builder clearGeometry() {
                    geometry_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    w8();
                    return this;
                }

                /**
                 * Narrows the return type of the unknown-field merge used by mergeFrom.
                 */
                @Override
                public final Feature.Builder w4(
                        final UnknownFieldSet unknownFields) {
                    return super.w4(unknownFields);
                }

                @Override
                public final Feature.Builder k4(
                        final UnknownFieldSet unknownFields) {
                    return super.k4(unknownFields);
                }
            }

            /**
             * Shared empty Feature from the no-arg constructor; mergeFrom compares against it by
             * identity, and z() hands out plain empty builders for it.
             */
            public static final Feature DEFAULT_INSTANCE;
            static {
                DEFAULT_INSTANCE = new Feature();
            }

            /**
             * Returns the same object on every call, so identity comparisons against it hold.
             */
            public static Feature getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Its q method runs the parsing constructor; the static parseFrom overloads and
             * Layer's parser, for each field-2 entry, use it.
             */
            @Deprecated public static final Parser<Feature>
                    PARSER = new AbstractParser<Feature>() {
                @Override
                public Feature q(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Feature(input, extensionRegistry);
                }
            };

            /**
             * Returns the same PARSER object used by the static overloads.
             */
            public static Parser<Feature> parser() {
                return PARSER;
            }

            /**
             * Instance-side access to the same PARSER.
             */
            @Override
            public Parser<Feature> F() {
                return PARSER;
            }

            @Override
            public Feature k() {
                return DEFAULT_INSTANCE;
            }
        }

        /**
         * Shared empty Tile with an empty layer list; mergeFrom compares against it by identity
         * and z() returns plain empty builders for it.
         */
        public static final Tile DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Tile();
        }

        public static Tile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Its q method runs Tile's parsing constructor; every Tile parseFrom overload ends here.
         */
        @Deprecated public static final Parser<Tile>
                PARSER = new AbstractParser<Tile>() {
            @Override
            public Tile q(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Tile(input, extensionRegistry);
            }
        };

        /**
         * Returns the same PARSER object as the field.
         */
        public static Parser<Tile> parser() {
            return PARSER;
        }

        @Override
        public Parser<Tile> F() {
            return PARSER;
        }

        /**
         * Instance-side access to the shared default instance.
         */
        @Override
        public Tile k() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Read-side contract shared by Value and Value.Builder: seven optional slots, each with a
         * has method and a getter, plus extension access.
         */
        public interface ValueOrBuilder extends
                                        GeneratedMessageV3.ExtendableMessageOrBuilder<
                                                Value> {

            boolean hasStringValue();

            String getStringValue();

            ByteString
            getStringValueBytes();

            boolean hasFloatValue();

            float getFloatValue();

            boolean hasDoubleValue();

            double getDoubleValue();

            boolean hasIntValue();

            long getIntValue();

            boolean hasUintValue();

            long getUintValue();

            boolean hasSintValue();

            long getSintValue();

            boolean hasBoolValue();

            boolean getBoolValue();
        }

        /**
         * Attribute value message with seven optional typed slots (string, float, double, int,
         * uint, sint, bool) at field numbers 1 to 7, plus extensions. Nothing in this class keeps
         * the slots exclusive: parsing, setters and mergeFrom can mark several as present at once,
         * and equals and hashCode treat each slot on its own.
         */
        public static final class Value extends
                                        GeneratedMessageV3.ExtendableMessage<Value>
                implements ValueOrBuilder {
            public static final long serialVersionUID = 0L;

            private Value(
                    GeneratedMessageV3.ExtendableBuilder<Value, ?> builder) {
                super(builder);
            }
            /**
             * Every slot starts at its type's zero value with no presence bit set.
             */
            public Value() {
                stringValue_ = "";
                floatValue_ = 0F;
                doubleValue_ = 0D;
                intValue_ = 0L;
                uintValue_ = 0L;
                sintValue_ = 0L;
                boolValue_ = false;
            }

            @Override
            public final UnknownFieldSet
            b4() {
                return this.c;
            }
            /**
             * Each recognised tag sets its own presence bit and overwrites its slot, so a repeated
             * field keeps the last value read. The string slot is stored as raw bytes and only
             * decoded when getStringValue is called.
             */
            private Value(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                this();
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.u2();
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.Z();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!U7(
                                        input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited (1 << 3 | 2); the ByteString is
                            // stored as it arrives.
                            case 10: {
                                ByteString bs = input.y();
                                bitField0_ |= 0x00000001;
                                stringValue_ = bs;
                                break;
                            }
                            // Tag 21 is field 2 with wire type 5, the fixed 32-bit form: 2 << 3 |
                            // 5 = 21.
                            case 21: {
                                bitField0_ |= 0x00000002;
                                floatValue_ = input.D();
                                break;
                            }
                            // Tag 25 is field 3 with wire type 1, the fixed 64-bit form: 3 << 3 |
                            // 1 = 25.
                            case 25: {
                                bitField0_ |= 0x00000004;
                                doubleValue_ = input.z();
                                break;
                            }
                            // Tag 32 is field 4 with wire type 0 (4 << 3 | 0); read with H and
                            // written by t2 with WI.
                            case 32: {
                                bitField0_ |= 0x00000008;
                                intValue_ = input.H();
                                break;
                            }
                            // Tag 40 is field 5 with wire type 0 (5 << 3); read with b0, the same
                            // call Feature uses for its id, and written by t2 with dJ.
                            case 40: {
                                bitField0_ |= 0x00000010;
                                uintValue_ = input.b0();
                                break;
                            }
                            // Tag 48 is field 6 with wire type 0 (6 << 3); read with W and written
                            // by t2 with NI.
                            case 48: {
                                bitField0_ |= 0x00000020;
                                sintValue_ = input.W();
                                break;
                            }
                            // Tag 56 is field 7 with wire type 0 (7 << 3); read with v and written
                            // by t2 with QI.
                            case 56: {
                                bitField0_ |= 0x00000040;
                                boolValue_ = input.v();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.l(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).l(this);
                } finally {
                    // Value has no lists to freeze, so the finally block only stores the unknown
                    // fields and calls B7().
                    this.c = unknownFields.S();
                    B7();
                }
            }
            public static final Descriptors.Descriptor
            getDescriptor() {
                return VectorTile.internal_static_vector_tile_Tile_Value_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            w7() {
                return VectorTile.internal_static_vector_tile_Tile_Value_fieldAccessorTable
                        .d(Value.class, Value.Builder.class);
            }

            /**
             * One presence bit per slot: 0x1 string, 0x2 float, 0x4 double, 0x8 int, 0x10 uint,
             * 0x20 sint, 0x40 bool. The builder uses the same layout, so Builder.U copies the bits
             * one for one.
             */
            public int bitField0_;
            public static final int STRING_VALUE_FIELD_NUMBER = 1;
            /**
             * Holds either a String or a ByteString and may be switched between them by the
             * getters below, which store their conversion back into this field.
             */
            public volatile Object stringValue_;

            @Override
            public boolean hasStringValue() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Returns a String directly; for a ByteString it decodes with z1() and stores the
             * String back only when bs.e0() is true, so in other cases each call decodes again.
             */
            @Override
            public String getStringValue() {
                Object ref = stringValue_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.z1();
                    // When e0() is false the ByteString stays in place, so getStringValueBytes
                    // keeps returning the exact bytes that were read.
                    if (bs.e0()) {
                        stringValue_ = s;
                    }
                    return s;
                }
            }

            /**
             * Converts a String with ByteString.D and stores the bytes in its place; the next
             * getStringValue call then goes through the ByteString branch.
             */
            @Override
            public ByteString
            getStringValueBytes() {
                Object ref = stringValue_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.D(
                                    (String) ref);
                    stringValue_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * The float slot is compared and hashed by its bit pattern, see equals and hashCode.
             */
            public static final int FLOAT_VALUE_FIELD_NUMBER = 2;
            public float floatValue_;

            @Override
            public boolean hasFloatValue() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            @Override
            public float getFloatValue() {
                return floatValue_;
            }

            public static final int DOUBLE_VALUE_FIELD_NUMBER = 3;
            public double doubleValue_;

            @Override
            public boolean hasDoubleValue() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            @Override
            public double getDoubleValue() {
                return doubleValue_;
            }

            public static final int INT_VALUE_FIELD_NUMBER = 4;
            public long intValue_;

            @Override
            public boolean hasIntValue() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            @Override
            public long getIntValue() {
                return intValue_;
            }

            public static final int UINT_VALUE_FIELD_NUMBER = 5;
            public long uintValue_;

            @Override
            public boolean hasUintValue() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            @Override
            public long getUintValue() {
                return uintValue_;
            }

            public static final int SINT_VALUE_FIELD_NUMBER = 6;
            public long sintValue_;

            @Override
            public boolean hasSintValue() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            @Override
            public long getSintValue() {
                return sintValue_;
            }

            public static final int BOOL_VALUE_FIELD_NUMBER = 7;
            public boolean boolValue_;

            @Override
            public boolean hasBoolValue() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }

            @Override
            public boolean getBoolValue() {
                return boolValue_;
            }

            /**
             * Three-state cache for C(), with the same -1, 0 and 1 meanings as in Tile.
             */
            public byte memoizedIsInitialized = -1;
            /**
             * No slot is required; the only check is l8(), and its verdict is cached.
             */
            @Override
            public final boolean C() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return true;
                if (isInitialized == 0) return false;

                if (!l8()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes the present slots in field order 1 to 7, each with the call for its wire
             * type, then extensionWriter.a(536870912, output), then the unknown fields. An absent
             * slot writes nothing even if its value is not the default.
             */
            @Override
            public void t2(CodedOutputStream output)
                    throws IOException {
                GeneratedMessageV3
                        .ExtendableMessage<Value>.ExtensionWriter
                        extensionWriter = p8();
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    // i8 takes the raw object, so a String or a ByteString in the slot is written
                    // without first converting it here.
                    GeneratedMessageV3.i8(output, 1, stringValue_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    output.YI(2, floatValue_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    output.UI(3, doubleValue_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    output.WI(4, intValue_);
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    output.dJ(5, uintValue_);
                }
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    output.NI(6, sintValue_);
                }
                if (((bitField0_ & 0x00000040) == 0x00000040)) {
                    output.QI(7, boolValue_);
                }
                // Extensions are written after the seven slots and before unknown fields; m0
                // counts them through m8() in the same position.
                extensionWriter.a(536870912, output);
                c.t2(output);
            }

            /**
             * Mirrors t2 part by part: each present slot adds its size from the matching
             * CodedOutputStream call, then m8() and the unknown fields are added, and the total is
             * cached in b.
             */
            @Override
            public int m0() {
                int size = b;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    // Sized from the raw object, like i8 in t2, so no decoding is needed to
                    // compute the length.
                    size += GeneratedMessageV3.f4(1, stringValue_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += CodedOutputStream
                            .D(2, floatValue_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += CodedOutputStream
                            .v(3, doubleValue_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    size += CodedOutputStream
                            .L(4, intValue_);
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    size += CodedOutputStream
                            .n0(5, uintValue_);
                }
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    size += CodedOutputStream
                            .g0(6, sintValue_);
                }
                if (((bitField0_ & 0x00000040) == 0x00000040)) {
                    size += CodedOutputStream
                            .n(7, boolValue_);
                }
                size += m8();
                size += c.m0();
                b = size;
                return size;
            }

            /**
             * Compares presence first and then value, slot by slot, followed by unknown fields and
             * o8(). String slots compare decoded text, so a String and a ByteString holding the
             * same text are equal.
             */
            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Value)) {
                    return super.equals(obj);
                }
                Value other = (Value) obj;

                boolean result = true;
                result = result && (hasStringValue() == other.hasStringValue());
                if (hasStringValue()) {
                    result = result && getStringValue()
                            .equals(other.getStringValue());
                }
                result = result && (hasFloatValue() == other.hasFloatValue());
                if (hasFloatValue()) {
                    // Floats and doubles compare bit patterns rather than with ==, so NaN equals
                    // NaN with the same bits, while 0.0f and -0.0f differ (0x00000000 against
                    // 0x80000000).
                    result = result && (Float.floatToIntBits(getFloatValue())
                            == Float.floatToIntBits(
                            other.getFloatValue()));
                }
                result = result && (hasDoubleValue() == other.hasDoubleValue());
                if (hasDoubleValue()) {
                    result = result && (Double.doubleToLongBits(getDoubleValue())
                            == Double.doubleToLongBits(
                            other.getDoubleValue()));
                }
                result = result && (hasIntValue() == other.hasIntValue());
                if (hasIntValue()) {
                    result = result && (getIntValue()
                            == other.getIntValue());
                }
                result = result && (hasUintValue() == other.hasUintValue());
                if (hasUintValue()) {
                    result = result && (getUintValue()
                            == other.getUintValue());
                }
                result = result && (hasSintValue() == other.hasSintValue());
                if (hasSintValue()) {
                    result = result && (getSintValue()
                            == other.getSintValue());
                }
                result = result && (hasBoolValue() == other.hasBoolValue());
                if (hasBoolValue()) {
                    result = result && (getBoolValue()
                            == other.getBoolValue());
                }
                result = result && c.equals(other.c);
                result = result &&
                         o8().equals(other.o8());
                return result;
            }

            /**
             * Only present slots enter, each as 37 * hash plus its field number and then 53 * hash
             * plus the value's hash; the result is cached in a and recomputed when it is 0.
             */
            @Override
            public int hashCode() {
                if (a != 0) {
                    return a;
                }
                int hash = 41;
                hash = (19 * hash) + getDescriptor().hashCode();
                if (hasStringValue()) {
                    hash = (37 * hash) + STRING_VALUE_FIELD_NUMBER;
                    hash = (53 * hash) + getStringValue().hashCode();
                }
                if (hasFloatValue()) {
                    hash = (37 * hash) + FLOAT_VALUE_FIELD_NUMBER;
                    // Float and double enter through their bit patterns so the hash agrees with
                    // equals; long slots go through Internal.s and the bool through Internal.k.
                    hash = (53 * hash) + Float.floatToIntBits(
                            getFloatValue());
                }
                if (hasDoubleValue()) {
                    hash = (37 * hash) + DOUBLE_VALUE_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.s(
                            Double.doubleToLongBits(getDoubleValue()));
                }
                if (hasIntValue()) {
                    hash = (37 * hash) + INT_VALUE_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.s(
                            getIntValue());
                }
                if (hasUintValue()) {
                    hash = (37 * hash) + UINT_VALUE_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.s(
                            getUintValue());
                }
                if (hasSintValue()) {
                    hash = (37 * hash) + SINT_VALUE_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.s(
                            getSintValue());
                }
                if (hasBoolValue()) {
                    hash = (37 * hash) + BOOL_VALUE_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.k(
                            getBoolValue());
                }
                hash = AbstractMessage.f3(hash, o8());
                hash = (29 * hash) + c.hashCode();
                a = hash;
                return hash;
            }

            /**
             * Same overload family as Tile's, bound to Value.PARSER.
             */
            public static Value parseFrom(ByteBuffer data)
                    throws InvalidProtocolBufferException {
                return PARSER.i(data);
            }
            public static Value parseFrom(
                    ByteBuffer data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.y(data, extensionRegistry);
            }
            public static Value parseFrom(ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.m(data);
            }
            public static Value parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.j(data, extensionRegistry);
            }
            public static Value parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.f(data);
            }
            public static Value parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.s(data, extensionRegistry);
            }
            public static Value parseFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .S7(PARSER, input);
            }
            public static Value parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .T7(PARSER, input, extensionRegistry);
            }
            public static Value parseDelimitedFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .Y7(PARSER, input);
            }
            public static Value parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .Z7(PARSER, input, extensionRegistry);
            }
            public static Value parseFrom(
                    CodedInputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .W7(PARSER, input);
            }
            public static Value parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .X7(PARSER, input, extensionRegistry);
            }

            /**
             * Returns an empty builder regardless of this message's contents.
             */
            @Override
            public Value.Builder B() {
                return newBuilder();
            }
            /**
             * Calls z() on the default instance, which returns a plain empty builder.
             */
            public static Value.Builder newBuilder() {
                return DEFAULT_INSTANCE.z();
            }

            public static Value.Builder newBuilder(Value prototype) {
                return DEFAULT_INSTANCE.z().mergeFrom(prototype);
            }
            /**
             * Any Value other than the default is merged into a new builder, copying each present
             * slot.
             */
            @Override
            public Value.Builder z() {
                return this == DEFAULT_INSTANCE
                       ? new Value.Builder() : new Value.Builder().mergeFrom(this);
            }

            @Override
            public Value.Builder M7(
                    GeneratedMessageV3.BuilderParent parent) {
                Value.Builder builder =
                        new Value.Builder(parent);
                return builder;
            }

            /**
             * Mutable Value with the same bit layout as the message and no nested builders; the
             * string slot keeps the same String or ByteString convention.
             */
            public static final class Builder extends
                                              GeneratedMessageV3.ExtendableBuilder<
                                                      Value, Value.Builder> implements
                    ValueOrBuilder {
                public static final Descriptors.Descriptor
                getDescriptor() {
                    return VectorTile.internal_static_vector_tile_Tile_Value_descriptor;
                }

                @Override
                public GeneratedMessageV3.FieldAccessorTable
                m8() {
                    return VectorTile.internal_static_vector_tile_Tile_Value_fieldAccessorTable
                            .d(
                                    Value.class, Value.Builder.class);
                }

                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }
                /**
                 * The flag check has an empty body, since this builder has no nested field builder
                 * to create.
                 */
                private void maybeForceBuilderInitialization() {
                    if (GeneratedMessageV3.e) {
                    }
                }

                /**
                 * Resets every slot to its zero value and clears each presence bit; the superclass
                 * clears extension and unknown-field state first.
                 */
                @Override
                public Value.Builder clear() {
                    super.clear();
                    stringValue_ = "";
                    bitField0_ = (bitField0_ & ~0x00000001);
                    floatValue_ = 0F;
                    bitField0_ = (bitField0_ & ~0x00000002);
                    doubleValue_ = 0D;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    intValue_ = 0L;
                    bitField0_ = (bitField0_ & ~0x00000008);
                    uintValue_ = 0L;
                    bitField0_ = (bitField0_ & ~0x00000010);
                    sintValue_ = 0L;
                    bitField0_ = (bitField0_ & ~0x00000020);
                    boolValue_ = false;
                    bitField0_ = (bitField0_ & ~0x00000040);
                    return this;
                }

                @Override
                public Descriptors.Descriptor
                T() {
                    return VectorTile.internal_static_vector_tile_Tile_Value_descriptor;
                }

                @Override
                public Value k() {
                    return Value.getDefaultInstance();
                }

                /**
                 * Builds with U() and checks C(), which here depends only on P8() through the
                 * built message's l8().
                 */
                @Override
                public Value S() {
                    Value result = U();
                    if (!result.C()) {
                        throw AbstractMessage.Builder.c8(result);
                    }
                    return result;
                }

                /**
                 * Copies all seven values and sets each message bit from the matching builder bit;
                 * because the layouts are equal, 0x12 (float and uint present) stays 0x12.
                 */
                @Override
                public Value U() {
                    Value result = new Value(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.stringValue_ = stringValue_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.floatValue_ = floatValue_;
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.doubleValue_ = doubleValue_;
                    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                        to_bitField0_ |= 0x00000008;
                    }
                    result.intValue_ = intValue_;
                    if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                        to_bitField0_ |= 0x00000010;
                    }
                    result.uintValue_ = uintValue_;
                    if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                        to_bitField0_ |= 0x00000020;
                    }
                    result.sintValue_ = sintValue_;
                    if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                        to_bitField0_ |= 0x00000040;
                    }
                    result.boolValue_ = boolValue_;
                    // Assigned after all slots so the result carries exactly the presence of the
                    // builder at this moment.
                    result.bitField0_ = to_bitField0_;
                    v8();
                    return result;
                }

                @Override
                public Value.Builder clone() {
                    return super.clone();
                }

                @Override
                public Value.Builder N0(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.N0(field, value);
                }

                @Override
                public Value.Builder c1(
                        Descriptors.FieldDescriptor field) {
                    return super.c1(field);
                }

                @Override
                public Value.Builder T0(
                        Descriptors.OneofDescriptor oneof) {
                    return super.T0(oneof);
                }

                @Override
                public Value.Builder F0(
                        Descriptors.FieldDescriptor field,
                        int index,
                        Object value) {
                    return super.F0(field, index, value);
                }

                @Override
                public Value.Builder z1(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.z1(field, value);
                }

                @Override
                public <Type> Value.Builder X8(
                        GeneratedMessage.GeneratedExtension<Value, Type> extension,
                        Type value) {
                    return super.X8(extension, value);
                }

                @Override
                public <Type> Value.Builder W8(
                        GeneratedMessage.GeneratedExtension<Value, List<Type>> extension,
                        int index, Type value) {
                    return super.W8(extension, index, value);
                }

                @Override
                public <Type> Value.Builder G8(
                        GeneratedMessage.GeneratedExtension<Value, List<Type>> extension,
                        Type value) {
                    return super.G8(extension, value);
                }

                @Override
                public <Type> Value.Builder M8(
                        GeneratedMessage.GeneratedExtension<Value, ?> extension) {
                    return super.M8(extension);
                }

                /**
                 * A Value goes to the field-aware mergeFrom; any other Message is merged by the
                 * superclass.
                 */
                @Override
                public Value.Builder L2(Message other) {
                    if (other instanceof Value) {
                        return mergeFrom((Value) other);
                    } else {
                        super.L2(other);
                        return this;
                    }
                }

                /**
                 * Present slots in other overwrite this builder's; absent ones leave it alone.
                 * Example: the builder holds int 5 and other holds int 7 and bool true; afterwards
                 * the builder holds int 7 and bool true.
                 */
                public Value.Builder mergeFrom(Value other) {
                    if (other == Value.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasStringValue()) {
                        bitField0_ |= 0x00000001;
                        // Copies other's raw object, String or ByteString, without decoding; the
                        // setters are bypassed for this slot because they accept only one of the
                        // two types.
                        stringValue_ = other.stringValue_;
                        w8();
                    }
                    if (other.hasFloatValue()) {
                        setFloatValue(other.getFloatValue());
                    }
                    if (other.hasDoubleValue()) {
                        setDoubleValue(other.getDoubleValue());
                    }
                    if (other.hasIntValue()) {
                        setIntValue(other.getIntValue());
                    }
                    if (other.hasUintValue()) {
                        setUintValue(other.getUintValue());
                    }
                    if (other.hasSintValue()) {
                        setSintValue(other.getSintValue());
                    }
                    if (other.hasBoolValue()) {
                        setBoolValue(other.getBoolValue());
                    }
                    this.R8(other);
                    this.w4(other.c);
                    w8();
                    return this;
                }

                /**
                 * Returns false when P8() fails; no slot is required.
                 */
                @Override
                public final boolean C() {
                    if (!P8()) {
                        return false;
                    }
                    return true;
                }

                /**
                 * Parses a Value with PARSER.q and merges it; on failure the object from e.b() is
                 * merged in finally before the exception from e.o() leaves.
                 */
                @Override
                public Value.Builder a0(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    Value parsedMessage = null;
                    try {
                        parsedMessage = PARSER.q(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Value) e.b();
                        throw e.o();
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                /**
                 * Same seven-bit layout as the message's bitField0_.
                 */
                public int bitField0_;

                /**
                 * Not volatile here, unlike the message field; it holds a String or a ByteString.
                 */
                public Object stringValue_ = "";

                @Override
                public boolean hasStringValue() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                /**
                 * Decodes a ByteString with z1() and stores the String back only when e0() is
                 * true; a String is returned directly.
                 */
                @Override
                public String getStringValue() {
                    Object ref = stringValue_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
                        String s = bs.z1();
                        if (bs.e0()) {
                            stringValue_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * Converts a String with ByteString.D and keeps the bytes, so later writes need no
                 * conversion.
                 */
                @Override
                public ByteString
                getStringValueBytes() {
                    Object ref = stringValue_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.D(
                                        (String) ref);
                        stringValue_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * Null is rejected; bit 0x1 is set and the String stored, while the other slots
                 * keep their presence bits.
                 */
                public Value.Builder setStringValue(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000001;
                    stringValue_ = value;
                    w8();
                    return this;
                }

                /**
                 * Clears the bit and takes the default instance's string, so getStringValue
                 * returns what an empty Value reports.
                 */
                public Value.Builder clearStringValue() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    stringValue_ = Value.getDefaultInstance().getStringValue();
                    w8();
                    return this;
                }

                /**
                 * Stores the ByteString undecoded; decoding happens only if getStringValue is
                 * called later.
                 */
                public Value.Builder setStringValueBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000001;
                    stringValue_ = value;
                    w8();
                    return this;
                }

                /**
                 * Meaningful only while bit 0x2 is set.
                 */
                public float floatValue_;

                @Override
                public boolean hasFloatValue() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }

                @Override
                public float getFloatValue() {
                    return floatValue_;
                }

                /**
                 * Sets presence even for 0F, so setFloatValue(0F) makes hasFloatValue() true and
                 * t2 writes the slot.
                 */
                public Value.Builder setFloatValue(float value) {
                    bitField0_ |= 0x00000002;
                    floatValue_ = value;
                    w8();
                    return this;
                }

                /**
                 * Clears bit 0x2 and resets to 0F, so t2 writes nothing for this slot.
                 */
                public Value.Builder clearFloatValue() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    floatValue_ = 0F;
                    w8();
                    return this;
                }

                public double doubleValue_;

                @Override
                public boolean hasDoubleValue() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }

                @Override
                public double getDoubleValue() {
                    return doubleValue_;
                }

                public Value.Builder setDoubleValue(double value) {
                    bitField0_ |= 0x00000004;
                    doubleValue_ = value;
                    w8();
                    return this;
                }

                public Value.Builder clearDoubleValue() {
                    bitField0_ = (bitField0_ & ~0x00000004);
                    doubleValue_ = 0D;
                    w8();
                    return this;
                }

                public long intValue_;

                @Override
                public boolean hasIntValue() {
                    return ((bitField0_ & 0x00000008) == 0x00000008);
                }

                @Override
                public long getIntValue() {
                    return intValue_;
                }

                /**
                 * Sets bit 0x8; the int and sint slots are separate, so setting one leaves the
                 * other untouched.
                 */
                public Value.Builder setIntValue(long value) {
                    bitField0_ |= 0x00000008;
                    intValue_ = value;
                    w8();
                    return this;
                }

                public Value.Builder clearIntValue() {
                    bitField0_ = (bitField0_ & ~0x00000008);
                    intValue_ = 0L;
                    w8();
                    return this;
                }

                public long uintValue_;

                @Override
                public boolean hasUintValue() {
                    return ((bitField0_ & 0x00000010) == 0x00000010);
                }

                @Override
                public long getUintValue() {
                    return uintValue_;
                }

                /**
                 * Sets bit 0x10 and stores the long as given; t2 writes it with dJ, the same call
                 * Feature uses for its id.
                 */
                public Value.Builder setUintValue(long value) {
                    bitField0_ |= 0x00000010;
                    uintValue_ = value;
                    w8();
                    return this;
                }

                public Value.Builder clearUintValue() {
                    bitField0_ = (bitField0_ & ~0x00000010);
                    uintValue_ = 0L;
                    w8();
                    return this;
                }

                public long sintValue_;

                @Override
                public boolean hasSintValue() {
                    return ((bitField0_ & 0x00000020) == 0x00000020);
                }

                @Override
                public long getSintValue() {
                    return sintValue_;
                }

                /**
                 * Sets bit 0x20; t2 writes this slot with NI under field 6.
                 */
                public Value.Builder setSintValue(long value) {
                    bitField0_ |= 0x00000020;
                    sintValue_ = value;
                    w8();
                    return this;
                }

                public Value.Builder clearSintValue() {
                    bitField0_ = (bitField0_ & ~0x00000020);
                    sintValue_ = 0L;
                    w8();
                    return this;
                }

                public boolean boolValue_;

                @Override
                public boolean hasBoolValue() {
                    return ((bitField0_ & 0x00000040) == 0x00000040);
                }

                @Override
                public boolean getBoolValue() {
                    return boolValue_;
                }

                /**
                 * Sets presence even for false, so setBoolValue(false) still makes hasBoolValue()
                 * true.
                 */
                public Value.Builder setBoolValue(boolean value) {
                    bitField0_ |= 0x00000040;
                    boolValue_ = value;
                    w8();
                    return this;
                }

                public Value.Builder clearBoolValue() {
                    bitField0_ = (bitField0_ & ~0x00000040);
                    boolValue_ = false;
                    w8();
                    return this;
                }

                /**
                 * Narrows the return type of the unknown-field merge used by mergeFrom.
                 */
                @Override
                public final Value.Builder w4(
                        final UnknownFieldSet unknownFields) {
                    return super.w4(unknownFields);
                }

                @Override
                public final Value.Builder k4(
                        final UnknownFieldSet unknownFields) {
                    return super.k4(unknownFields);
                }
            }

            /**
             * Shared empty Value; mergeFrom compares against it by identity to skip work.
             */
            public static final Value DEFAULT_INSTANCE;
            static {
                DEFAULT_INSTANCE = new Value();
            }

            public static Value getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Its q method runs Value's parsing constructor; Layer's parser uses it for each
             * field-4 entry.
             */
            @Deprecated public static final Parser<Value>
                    PARSER = new AbstractParser<Value>() {
                @Override
                public Value q(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Value(input, extensionRegistry);
                }
            };

            public static Parser<Value> parser() {
                return PARSER;
            }

            @Override
            public Parser<Value> F() {
                return PARSER;
            }

            @Override
            public Value k() {
                return DEFAULT_INSTANCE;
            }

        }

        /**
         * Read-side contract shared by Feature and Feature.Builder; it has no extension methods
         * because Feature has no extensions.
         */
        public interface FeatureOrBuilder extends
                                           MessageOrBuilder {

            boolean hasId();

            long getId();

            List<Integer> getTagsList();

            int getTagsCount();

            int getTags(int index);

            boolean hasType();

            GeomType getType();

            List<Integer> getGeometryList();

            int getGeometryCount();

            int getGeometry(int index);
        }

        /**
         * Read-side contract shared by Layer and Layer.Builder, covering the six fields and
         * extensions.
         */
        public interface LayerOrBuilder extends
                                         GeneratedMessageV3.ExtendableMessageOrBuilder<
                                                 Layer> {

            boolean hasName();

            String getName();

            ByteString
            getNameBytes();

            List<Feature>
            getFeaturesList();

            Feature getFeatures(int index);

            int getFeaturesCount();

            List<? extends FeatureOrBuilder>
            getFeaturesOrBuilderList();

            FeatureOrBuilder getFeaturesOrBuilder(
                    int index);

            List<String>
            getKeysList();

            int getKeysCount();

            String getKeys(int index);

            ByteString
            getKeysBytes(int index);

            List<Value>
            getValuesList();

            Value getValues(int index);

            int getValuesCount();

            List<? extends ValueOrBuilder>
            getValuesOrBuilderList();

            ValueOrBuilder getValuesOrBuilder(
                    int index);

            boolean hasExtent();

            int getExtent();

            boolean hasVersion();

            int getVersion();
        }

        /**
         * Named layer of a tile: version (field 15, default 1) and name (field 1) are required by
         * C(), alongside features (2), string keys (3), Value messages (4) and extent (5, default
         * 4096), plus extensions. C() fails without version or name even though getVersion()
         * returns 1 by default, because only the presence bit counts.
         */
        public static final class Layer extends
                                        GeneratedMessageV3.ExtendableMessage<Layer>
                implements LayerOrBuilder {
            public static final long serialVersionUID = 0L;

            private Layer(
                    GeneratedMessageV3.ExtendableBuilder<Layer, ?> builder) {
                super(builder);
            }
            /**
             * Sets the defaults for version and extent without their presence bits, so
             * hasVersion() and hasExtent() start false.
             */
            public Layer() {
                version_ = 1;
                name_ = "";
                features_ = Collections.emptyList();
                keys_ = LazyStringArrayList.e;
                values_ = Collections.emptyList();
                extent_ = 4096;
            }

            @Override
            public final UnknownFieldSet
            b4() {
                return this.c;
            }
            /**
             * Reads one Layer. mutable_bitField0_ bits 0x4, 0x8 and 0x10 mark lists this
             * constructor created for features, keys and values; they are unrelated to the message
             * bits 0x1 version, 0x2 name and 0x4 extent set in bitField0_.
             */
            private Layer(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                this();
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                // Local ownership flags, read again in the finally block to decide which lists to
                // freeze.
                int mutable_bitField0_ = 0;
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.u2();
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.Z();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!U7(
                                        input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited; the name is stored as raw bytes
                            // and decoded on demand by getName.
                            case 10: {
                                ByteString bs = input.y();
                                bitField0_ |= 0x00000002;
                                name_ = bs;
                                break;
                            }
                            // Tag 18 is field 2, length-delimited (2 << 3 | 2); each entry is read
                            // with Feature.PARSER and appended in order.
                            case 18: {
                                if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                                    features_ = new ArrayList<Feature>();
                                    mutable_bitField0_ |= 0x00000004;
                                }
                                features_.add(
                                        input.I(Feature.PARSER, extensionRegistry));
                                break;
                            }
                            // Tag 26 is field 3, length-delimited (3 << 3 | 2); each key's bytes
                            // go to keys_.a1, and the first key replaces the shared default list
                            // with a new LazyStringArrayList.
                            case 26: {
                                ByteString bs = input.y();
                                if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                    keys_ = new LazyStringArrayList();
                                    mutable_bitField0_ |= 0x00000008;
                                }
                                keys_.a1(bs);
                                break;
                            }
                            // Tag 34 is field 4, length-delimited (4 << 3 | 2); each entry is read
                            // with Value.PARSER.
                            case 34: {
                                if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                                    values_ = new ArrayList<Value>();
                                    mutable_bitField0_ |= 0x00000010;
                                }
                                values_.add(
                                        input.I(Value.PARSER, extensionRegistry));
                                break;
                            }
                            // Tag 40 is field 5 with wire type 0 (5 << 3); it replaces the 4096
                            // default and sets presence bit 0x4.
                            case 40: {
                                bitField0_ |= 0x00000004;
                                extent_ = input.a0();
                                break;
                            }
                            // Tag 120 is field 15 with wire type 0 (15 << 3 = 120); it replaces
                            // the default of 1 and sets presence bit 0x1, which C() requires.
                            case 120: {
                                bitField0_ |= 0x00000001;
                                version_ = input.a0();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.l(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).l(this);
                } finally {
                    // Freezes only lists this constructor created; the shared defaults are left in
                    // place.
                    if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                        features_ = Collections.unmodifiableList(features_);
                    }
                    if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                        // keys_ is replaced by keys_.x() only when this parse built its own key
                        // list.
                        keys_ = keys_.x();
                    }
                    if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                        values_ = Collections.unmodifiableList(values_);
                    }
                    this.c = unknownFields.S();
                    B7();
                }
            }
            public static final Descriptors.Descriptor
            getDescriptor() {
                return VectorTile.internal_static_vector_tile_Tile_Layer_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            w7() {
                return VectorTile.internal_static_vector_tile_Tile_Layer_fieldAccessorTable
                        .d(Layer.class, Layer.Builder.class);
            }

            /**
             * Presence bits of the built message: 0x1 version, 0x2 name, 0x4 extent. The builder
             * stores extent under 0x20, and Builder.U translates it.
             */
            public int bitField0_;
            public static final int VERSION_FIELD_NUMBER = 15;
            /**
             * Holds 1 until field 15 is read or a builder sets it; hasVersion() tells the two
             * apart.
             */
            public int version_;

            @Override
            public boolean hasVersion() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            @Override
            public int getVersion() {
                return version_;
            }

            public static final int NAME_FIELD_NUMBER = 1;
            /**
             * Holds either a String or a ByteString, with the same lazy conversion as Value's
             * string slot.
             */
            public volatile Object name_;

            @Override
            public boolean hasName() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Returns a String directly; a ByteString is decoded with z1() and stored back only
             * when e0() is true.
             */
            @Override
            public String getName() {
                Object ref = name_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.z1();
                    if (bs.e0()) {
                        name_ = s;
                    }
                    return s;
                }
            }

            /**
             * Converts a String with ByteString.D and stores the bytes in its place.
             */
            @Override
            public ByteString
            getNameBytes() {
                Object ref = name_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.D(
                                    (String) ref);
                    name_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public static final int FEATURES_FIELD_NUMBER = 2;
            /**
             * Never null after construction; returned as is by getFeaturesList without copying.
             */
            public List<Feature> features_;

            @Override
            public List<Feature> getFeaturesList() {
                return features_;
            }

            @Override
            public List<? extends FeatureOrBuilder>
            getFeaturesOrBuilderList() {
                return features_;
            }

            @Override
            public int getFeaturesCount() {
                return features_.size();
            }

            @Override
            public Feature getFeatures(int index) {
                return features_.get(index);
            }

            @Override
            public FeatureOrBuilder getFeaturesOrBuilder(
                    int index) {
                return features_.get(index);
            }

            public static final int KEYS_FIELD_NUMBER = 3;
            /**
             * Starts as LazyStringArrayList.e; after a parse that saw keys it holds the x() result
             * of the list built there.
             */
            public LazyStringList keys_;

            /**
             * Returns keys_ itself as a ProtocolStringList, without conversion or copying.
             */
            @Override
            public ProtocolStringList
            getKeysList() {
                return keys_;
            }

            @Override
            public int getKeysCount() {
                return keys_.size();
            }

            @Override
            public String getKeys(int index) {
                return keys_.get(index);
            }

            /**
             * Reads the key at index through B(index) on keys_, the byte-level counterpart of
             * get(index).
             */
            @Override
            public ByteString
            getKeysBytes(int index) {
                return keys_.B(index);
            }

            public static final int VALUES_FIELD_NUMBER = 4;
            /**
             * Never null after construction; values are checked one by one in C().
             */
            public List<Value> values_;

            @Override
            public List<Value> getValuesList() {
                return values_;
            }

            @Override
            public List<? extends ValueOrBuilder>
            getValuesOrBuilderList() {
                return values_;
            }

            @Override
            public int getValuesCount() {
                return values_.size();
            }

            @Override
            public Value getValues(int index) {
                return values_.get(index);
            }

            @Override
            public ValueOrBuilder getValuesOrBuilder(
                    int index) {
                return values_.get(index);
            }

            public static final int EXTENT_FIELD_NUMBER = 5;
            /**
             * Holds 4096 unless field 5 was read or set by a builder.
             */
            public int extent_;

            @Override
            public boolean hasExtent() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            @Override
            public int getExtent() {
                return extent_;
            }

            /**
             * Three-state cache for C(), with the same -1, 0 and 1 meanings as in Tile.
             */
            public byte memoizedIsInitialized = -1;
            /**
             * Checks in this order: version presence, name presence, each Value's C(), then l8();
             * features are not checked. Example: a parsed layer with a name but no field 15 caches
             * 0 and returns false even though getVersion() yields 1.
             */
            @Override
            public final boolean C() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return true;
                if (isInitialized == 0) return false;

                if (!hasVersion()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                if (!hasName()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                for (int i = 0; i < getValuesCount(); i++) {
                    if (!getValues(i).C()) {
                        memoizedIsInitialized = 0;
                        return false;
                    }
                }
                if (!l8()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes fields in number order: name (1), each feature (2), each key (3), each value
             * (4), extent (5) and version (15), then extensionWriter.a(536870912, output) and the
             * unknown fields. Version goes out last even though its presence bit is 0x1.
             */
            @Override
            public void t2(CodedOutputStream output)
                    throws IOException {
                GeneratedMessageV3
                        .ExtendableMessage<Layer>.ExtensionWriter
                        extensionWriter = p8();
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    // Written only when present; the name slot may hold a String or a ByteString,
                    // and i8 takes either.
                    GeneratedMessageV3.i8(output, 1, name_);
                }
                for (int i = 0; i < features_.size(); i++) {
                    output.Y0(2, features_.get(i));
                }
                for (int i = 0; i < keys_.size(); i++) {
                    // Each key is fetched with A0(i) and written under field 3, so key order on
                    // the wire matches list order.
                    GeneratedMessageV3.i8(output, 3, keys_.A0(i));
                }
                for (int i = 0; i < values_.size(); i++) {
                    output.Y0(4, values_.get(i));
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    output.OI(5, extent_);
                }
                // Field 15 is written only when its bit is set; an unset version is not written as
                // 1.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.OI(15, version_);
                }
                // Extensions go after every declared field and before unknown fields, the same
                // position m8() has in m0.
                extensionWriter.a(536870912, output);
                c.t2(output);
            }

            /**
             * Mirrors t2 part by part and caches the total in b.
             */
            @Override
            public int m0() {
                int size = b;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += GeneratedMessageV3.f4(1, name_);
                }
                for (int i = 0; i < features_.size(); i++) {
                    size += CodedOutputStream
                            .S(2, features_.get(i));
                }
                {
                    // Sums l4 over each key's A0(i) form, so the size follows the same per-key
                    // call the writer uses.
                    int dataSize = 0;
                    for (int i = 0; i < keys_.size(); i++) {
                        dataSize += GeneratedMessageV3.l4(keys_.A0(i));
                    }
                    size += dataSize;
                    // Adds one byte per key for tag 26, which is below 128 and so takes one byte
                    // in the wire format. Example: three keys add 3 tag bytes to their data sizes.
                    size += 1 * getKeysList().size();
                }
                for (int i = 0; i < values_.size(); i++) {
                    size += CodedOutputStream
                            .S(4, values_.get(i));
                }
                // Extent is counted only when present, matching t2; the 4096 default alone adds
                // nothing.
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += CodedOutputStream
                            .l0(5, extent_);
                }
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += CodedOutputStream
                            .l0(15, version_);
                }
                size += m8();
                size += c.m0();
                b = size;
                return size;
            }

            /**
             * Compares version, name and extent by presence and then value, the three lists
             * element by element in order, then unknown fields and o8().
             */
            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Layer)) {
                    return super.equals(obj);
                }
                Layer other = (Layer) obj;

                boolean result = true;
                // A layer without a version never equals one with version 1 set, even though both
                // report getVersion() as 1.
                result = result && (hasVersion() == other.hasVersion());
                if (hasVersion()) {
                    result = result && (getVersion()
                            == other.getVersion());
                }
                result = result && (hasName() == other.hasName());
                if (hasName()) {
                    result = result && getName()
                            .equals(other.getName());
                }
                result = result && getFeaturesList()
                        .equals(other.getFeaturesList());
                result = result && getKeysList()
                        .equals(other.getKeysList());
                result = result && getValuesList()
                        .equals(other.getValuesList());
                result = result && (hasExtent() == other.hasExtent());
                if (hasExtent()) {
                    result = result && (getExtent()
                            == other.getExtent());
                }
                result = result && c.equals(other.c);
                result = result &&
                         o8().equals(other.o8());
                return result;
            }

            /**
             * Present fields and non-empty lists enter as 37 * hash plus the field number and then
             * 53 * hash plus the value's hash; cached in a and recomputed when it is 0.
             */
            @Override
            public int hashCode() {
                if (a != 0) {
                    return a;
                }
                int hash = 41;
                hash = (19 * hash) + getDescriptor().hashCode();
                if (hasVersion()) {
                    hash = (37 * hash) + VERSION_FIELD_NUMBER;
                    hash = (53 * hash) + getVersion();
                }
                if (hasName()) {
                    hash = (37 * hash) + NAME_FIELD_NUMBER;
                    hash = (53 * hash) + getName().hashCode();
                }
                if (getFeaturesCount() > 0) {
                    hash = (37 * hash) + FEATURES_FIELD_NUMBER;
                    hash = (53 * hash) + getFeaturesList().hashCode();
                }
                if (getKeysCount() > 0) {
                    hash = (37 * hash) + KEYS_FIELD_NUMBER;
                    hash = (53 * hash) + getKeysList().hashCode();
                }
                if (getValuesCount() > 0) {
                    hash = (37 * hash) + VALUES_FIELD_NUMBER;
                    hash = (53 * hash) + getValuesList().hashCode();
                }
                if (hasExtent()) {
                    hash = (37 * hash) + EXTENT_FIELD_NUMBER;
                    hash = (53 * hash) + getExtent();
                }
                hash = AbstractMessage.f3(hash, o8());
                hash = (29 * hash) + c.hashCode();
                a = hash;
                return hash;
            }

            /**
             * Same overload family as Tile's, bound to Layer.PARSER.
             */
            public static Layer parseFrom(ByteBuffer data)
                    throws InvalidProtocolBufferException {
                return PARSER.i(data);
            }
            public static Layer parseFrom(
                    ByteBuffer data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.y(data, extensionRegistry);
            }
            public static Layer parseFrom(ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.m(data);
            }
            public static Layer parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.j(data, extensionRegistry);
            }
            public static Layer parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.f(data);
            }
            public static Layer parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.s(data, extensionRegistry);
            }
            public static Layer parseFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .S7(PARSER, input);
            }
            public static Layer parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .T7(PARSER, input, extensionRegistry);
            }
            public static Layer parseDelimitedFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .Y7(PARSER, input);
            }
            public static Layer parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .Z7(PARSER, input, extensionRegistry);
            }
            public static Layer parseFrom(
                    CodedInputStream input)
                    throws IOException {
                return GeneratedMessageV3
                        .W7(PARSER, input);
            }
            public static Layer parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageV3
                        .X7(PARSER, input, extensionRegistry);
            }

            /**
             * Returns an empty builder regardless of this message's contents.
             */
            @Override
            public Layer.Builder B() {
                return newBuilder();
            }
            public static Layer.Builder newBuilder() {
                return DEFAULT_INSTANCE.z();
            }

            public static Layer.Builder newBuilder(Layer prototype) {
                return DEFAULT_INSTANCE.z().mergeFrom(prototype);
            }
            /**
             * Any Layer other than the default is merged into a new builder, sharing its lists
             * until the builder changes them.
             */
            @Override
            public Layer.Builder z() {
                return this == DEFAULT_INSTANCE
                       ? new Layer.Builder() : new Layer.Builder().mergeFrom(this);
            }

            @Override
            public Layer.Builder M7(
                    GeneratedMessageV3.BuilderParent parent) {
                Layer.Builder builder =
                        new Layer.Builder(parent);
                return builder;
            }

            /**
             * Mutable Layer. bitField0_ bits: 0x1 version set, 0x2 name set, 0x4 features_ owned,
             * 0x8 keys_ owned, 0x10 values_ owned, 0x20 extent set. Features and values each have
             * the list mode and the field-builder mode described for Tile.Builder; keys only use
             * the list mode.
             */
            public static final class Builder extends
                                              GeneratedMessageV3.ExtendableBuilder<
                                                      Layer, Layer.Builder> implements
                    LayerOrBuilder {
                public static final Descriptors.Descriptor
                getDescriptor() {
                    return VectorTile.internal_static_vector_tile_Tile_Layer_descriptor;
                }

                @Override
                public GeneratedMessageV3.FieldAccessorTable
                m8() {
                    return VectorTile.internal_static_vector_tile_Tile_Layer_fieldAccessorTable
                            .d(Layer.class, Layer.Builder.class);
                }
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }
                /**
                 * When GeneratedMessageV3.e is set, both the feature and the value field builders
                 * are created at once, so both lists start in field-builder mode.
                 */
                private void maybeForceBuilderInitialization() {
                    if (GeneratedMessageV3.e) {
                        getFeaturesFieldBuilder();
                        getValuesFieldBuilder();
                    }
                }

                /**
                 * Restores version 1 and extent 4096 with their presence bits cleared, so a
                 * cleared builder fails C() until version and name are set again.
                 */
                @Override
                public Layer.Builder clear() {
                    super.clear();
                    version_ = 1;
                    bitField0_ = (bitField0_ & ~0x00000001);
                    name_ = "";
                    bitField0_ = (bitField0_ & ~0x00000002);
                    if (featuresBuilder_ == null) {
                        features_ = Collections.emptyList();
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        featuresBuilder_.h();
                    }
                    // Keys go back to the shared default list with the ownership bit cleared, so
                    // the next add makes a fresh copy.
                    keys_ = LazyStringArrayList.e;
                    bitField0_ = (bitField0_ & ~0x00000008);
                    if (valuesBuilder_ == null) {
                        values_ = Collections.emptyList();
                        bitField0_ = (bitField0_ & ~0x00000010);
                    } else {
                        valuesBuilder_.h();
                    }
                    extent_ = 4096;
                    bitField0_ = (bitField0_ & ~0x00000020);
                    return this;
                }

                @Override
                public Descriptors.Descriptor
                T() {
                    return VectorTile.internal_static_vector_tile_Tile_Layer_descriptor;
                }

                @Override
                public Layer k() {
                    return Layer.getDefaultInstance();
                }

                /**
                 * Example: a new builder with only setName called gives a Layer from U(), but C()
                 * is false because bit 0x1 is clear, so S() throws.
                 */
                @Override
                public Layer S() {
                    Layer result = U();
                    if (!result.C()) {
                        throw AbstractMessage.Builder.c8(result);
                    }
                    return result;
                }

                /**
                 * Maps bits 0x1 and 0x2 straight across and the builder's extent bit 0x20 to the
                 * message's 0x4; list ownership bits are not carried over. Example: builder bits
                 * 0x23 give message bits 0x7.
                 */
                @Override
                public Layer U() {
                    Layer result = new Layer(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.version_ = version_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.name_ = name_;
                    if (featuresBuilder_ == null) {
                        if (((bitField0_ & 0x00000004) == 0x00000004)) {
                            features_ = Collections.unmodifiableList(features_);
                            bitField0_ = (bitField0_ & ~0x00000004);
                        }
                        result.features_ = features_;
                    } else {
                        result.features_ = featuresBuilder_.g();
                    }
                    // An owned key list is replaced by keys_.x() and its bit cleared before being
                    // shared, so a later builder edit copies it through ensureKeysIsMutable.
                    if (((bitField0_ & 0x00000008) == 0x00000008)) {
                        keys_ = keys_.x();
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    result.keys_ = keys_;
                    if (valuesBuilder_ == null) {
                        if (((bitField0_ & 0x00000010) == 0x00000010)) {
                            values_ = Collections.unmodifiableList(values_);
                            bitField0_ = (bitField0_ & ~0x00000010);
                        }
                        result.values_ = values_;
                    } else {
                        result.values_ = valuesBuilder_.g();
                    }
                    // Extent presence moves from builder bit 0x20 to message bit 0x4, the bit the
                    // parsing constructor sets for tag 40.
                    if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.extent_ = extent_;
                    result.bitField0_ = to_bitField0_;
                    v8();
                    return result;
                }

                @Override
                public Layer.Builder clone() {
                    return super.clone();
                }

                @Override
                public Layer.Builder N0(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.N0(field, value);
                }

                @Override
                public Layer.Builder c1(
                        Descriptors.FieldDescriptor field) {
                    return super.c1(field);
                }

                @Override
                public Layer.Builder T0(
                        Descriptors.OneofDescriptor oneof) {
                    return super.T0(oneof);
                }

                @Override
                public Layer.Builder F0(
                        Descriptors.FieldDescriptor field,
                        int index,
                        Object value) {
                    return super.F0(field, index, value);
                }

                @Override
                public Layer.Builder z1(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.z1(field, value);
                }

                @Override
                public <Type> Layer.Builder X8(
                        GeneratedMessage.GeneratedExtension<Layer, Type> extension,
                        Type value) {
                    return super.X8(extension, value);
                }

                @Override
                public <Type> Layer.Builder W8(
                        GeneratedMessage.GeneratedExtension<Layer, List<Type>> extension,
                        int index, Type value) {
                    return super.W8(extension, index, value);
                }

                @Override
                public <Type> Layer.Builder G8(
                        GeneratedMessage.GeneratedExtension<Layer, List<Type>> extension,
                        Type value) {
                    return super.G8(extension, value);
                }

                @Override
                public <Type> Layer.Builder M8(
                        GeneratedMessage.GeneratedExtension<Layer, ?> extension) {
                    return super.M8(extension);
                }

                @Override
                public Layer.Builder L2(Message other) {
                    if (other instanceof Layer) {
                        return mergeFrom((Layer) other);
                    } else {
                        super.L2(other);
                        return this;
                    }
                }

                /**
                 * Version, name and extent overwrite only when present in other; features, keys
                 * and values are appended, or adopted by reference when empty here. Example: keys
                 * [a] here and [b, c] in other give [a, b, c].
                 */
                public Layer.Builder mergeFrom(Layer other) {
                    if (other == Layer.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasVersion()) {
                        setVersion(other.getVersion());
                    }
                    // Copies other's raw name object, String or ByteString, without decoding,
                    // since setName and setNameBytes each accept only one type.
                    if (other.hasName()) {
                        bitField0_ |= 0x00000002;
                        name_ = other.name_;
                        w8();
                    }
                    if (featuresBuilder_ == null) {
                        if (!other.features_.isEmpty()) {
                            if (features_.isEmpty()) {
                                features_ = other.features_;
                                bitField0_ = (bitField0_ & ~0x00000004);
                            } else {
                                ensureFeaturesIsMutable();
                                features_.addAll(other.features_);
                            }
                            w8();
                        }
                    } else {
                        if (!other.features_.isEmpty()) {
                            // In field-builder mode, when featuresBuilder_.u() is true the field
                            // builder is released through i() and other's list adopted in list
                            // mode, recreated only if GeneratedMessageV3.e is set; otherwise
                            // other's features go to b().
                            if (featuresBuilder_.u()) {
                                featuresBuilder_.i();
                                featuresBuilder_ = null;
                                features_ = other.features_;
                                bitField0_ = (bitField0_ & ~0x00000004);
                                featuresBuilder_ =
                                        GeneratedMessageV3.e
                                        ? getFeaturesFieldBuilder() : null;
                            } else {
                                featuresBuilder_.b(other.features_);
                            }
                        }
                    }
                    // Keys have no field-builder mode, so only the list-mode steps apply: adopt
                    // when empty, else copy if shared and append.
                    if (!other.keys_.isEmpty()) {
                        if (keys_.isEmpty()) {
                            keys_ = other.keys_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                        } else {
                            ensureKeysIsMutable();
                            keys_.addAll(other.keys_);
                        }
                        w8();
                    }
                    if (valuesBuilder_ == null) {
                        if (!other.values_.isEmpty()) {
                            if (values_.isEmpty()) {
                                values_ = other.values_;
                                bitField0_ = (bitField0_ & ~0x00000010);
                            } else {
                                ensureValuesIsMutable();
                                values_.addAll(other.values_);
                            }
                            w8();
                        }
                    } else {
                        if (!other.values_.isEmpty()) {
                            if (valuesBuilder_.u()) {
                                valuesBuilder_.i();
                                valuesBuilder_ = null;
                                values_ = other.values_;
                                bitField0_ = (bitField0_ & ~0x00000010);
                                valuesBuilder_ =
                                        GeneratedMessageV3.e
                                        ? getValuesFieldBuilder() : null;
                            } else {
                                valuesBuilder_.b(other.values_);
                            }
                        }
                    }
                    // Extent is merged last among the fields and only when other has it, so a
                    // default 4096 in other does not overwrite a value set here.
                    if (other.hasExtent()) {
                        setExtent(other.getExtent());
                    }
                    this.R8(other);
                    this.w4(other.c);
                    w8();
                    return this;
                }

                /**
                 * Same checks and order as the message's C(), recomputed on every call.
                 */
                @Override
                public final boolean C() {
                    if (!hasVersion()) {
                        return false;
                    }
                    if (!hasName()) {
                        return false;
                    }
                    for (int i = 0; i < getValuesCount(); i++) {
                        if (!getValues(i).C()) {
                            return false;
                        }
                    }
                    if (!P8()) {
                        return false;
                    }
                    return true;
                }

                /**
                 * Parses a Layer with PARSER.q and merges it; on failure the object from e.b() is
                 * merged in finally before the exception from e.o() leaves.
                 */
                @Override
                public Layer.Builder a0(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    Layer parsedMessage = null;
                    try {
                        parsedMessage = PARSER.q(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Layer) e.b();
                        throw e.o();
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                /**
                 * Uses the six bits listed on the class; only three of them carry over to the
                 * message.
                 */
                public int bitField0_;

                /**
                 * Starts at 1 with presence clear; C() requires setVersion or a merge to set bit
                 * 0x1.
                 */
                public int version_ = 1;

                @Override
                public boolean hasVersion() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                @Override
                public int getVersion() {
                    return version_;
                }

                /**
                 * Sets presence even for 1, so setVersion(1) satisfies C() and makes t2 write
                 * field 15.
                 */
                public Layer.Builder setVersion(int value) {
                    bitField0_ |= 0x00000001;
                    version_ = value;
                    w8();
                    return this;
                }

                /**
                 * Clears bit 0x1 and restores 1, so the builder fails C() again until a version is
                 * set.
                 */
                public Layer.Builder clearVersion() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    version_ = 1;
                    w8();
                    return this;
                }

                /**
                 * Holds a String or a ByteString; the builder's getters convert between them like
                 * the message's.
                 */
                public Object name_ = "";

                @Override
                public boolean hasName() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }

                /**
                 * Decodes a ByteString with z1() and stores the String back only when e0() is
                 * true.
                 */
                @Override
                public String getName() {
                    Object ref = name_;
                    if (!(ref instanceof String)) {
                        ByteString bs =
                                (ByteString) ref;
                        String s = bs.z1();
                        if (bs.e0()) {
                            name_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public ByteString
                getNameBytes() {
                    Object ref = name_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.D(
                                        (String) ref);
                        name_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * Null is rejected; sets bit 0x2, which C() requires.
                 */
                public Layer.Builder setName(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    name_ = value;
                    w8();
                    return this;
                }

                /**
                 * Clears bit 0x2 and takes the default instance's name, so C() fails until a name
                 * is set again.
                 */
                public Layer.Builder clearName() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    name_ = Layer.getDefaultInstance().getName();
                    w8();
                    return this;
                }

                /**
                 * Stores the ByteString undecoded and sets bit 0x2; decoding happens only in
                 * getName.
                 */
                public Layer.Builder setNameBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    name_ = value;
                    w8();
                    return this;
                }

                /**
                 * Starts as the shared immutable empty list and is null once featuresBuilder_
                 * exists.
                 */
                public List<Feature> features_ =
                        Collections.emptyList();
                /**
                 * Copies the features into a new ArrayList when the list may be shared, then sets
                 * bit 0x4.
                 */
                public final void ensureFeaturesIsMutable() {
                    if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                        features_ = new ArrayList<Feature>(features_);
                        bitField0_ |= 0x00000004;
                    }
                }

                /**
                 * Null until getFeaturesFieldBuilder runs; when set it holds the features and
                 * features_ is null.
                 */
                public RepeatedFieldBuilderV3<
                        Feature, Feature.Builder, FeatureOrBuilder> featuresBuilder_;

                /**
                 * List mode returns an unmodifiable view; field-builder mode answers through q().
                 */
                @Override
                public List<Feature> getFeaturesList() {
                    if (featuresBuilder_ == null) {
                        return Collections.unmodifiableList(features_);
                    } else {
                        return featuresBuilder_.q();
                    }
                }

                @Override
                public int getFeaturesCount() {
                    if (featuresBuilder_ == null) {
                        return features_.size();
                    } else {
                        return featuresBuilder_.n();
                    }
                }

                @Override
                public Feature getFeatures(int index) {
                    if (featuresBuilder_ == null) {
                        return features_.get(index);
                    } else {
                        return featuresBuilder_.o(index);
                    }
                }

                /**
                 * Null is rejected in list mode before the copy; an index outside the list then
                 * throws from ArrayList.set.
                 */
                public Layer.Builder setFeatures(
                        int index, Feature value) {
                    if (featuresBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureFeaturesIsMutable();
                        features_.set(index, value);
                        w8();
                    } else {
                        featuresBuilder_.x(index, value);
                    }
                    return this;
                }

                /**
                 * Builds the nested builder with S(); Feature's C() has no field checks, so this
                 * step does not fail on field contents.
                 */
                public Layer.Builder setFeatures(
                        int index, Feature.Builder builderForValue) {
                    if (featuresBuilder_ == null) {
                        ensureFeaturesIsMutable();
                        features_.set(index, builderForValue.S());
                        w8();
                    } else {
                        featuresBuilder_.x(index, builderForValue.S());
                    }
                    return this;
                }

                /**
                 * Appends the Feature as given; null is rejected in list mode.
                 */
                public Layer.Builder addFeatures(Feature value) {
                    if (featuresBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureFeaturesIsMutable();
                        features_.add(value);
                        w8();
                    } else {
                        featuresBuilder_.f(value);
                    }
                    return this;
                }

                /**
                 * Inserts at index and shifts later features right; an index equal to the size
                 * appends.
                 */
                public Layer.Builder addFeatures(
                        int index, Feature value) {
                    if (featuresBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureFeaturesIsMutable();
                        features_.add(index, value);
                        w8();
                    } else {
                        featuresBuilder_.e(index, value);
                    }
                    return this;
                }

                /**
                 * Builds builderForValue before storing, so later edits to it do not reach this
                 * Layer.
                 */
                public Layer.Builder addFeatures(
                        Feature.Builder builderForValue) {
                    if (featuresBuilder_ == null) {
                        ensureFeaturesIsMutable();
                        features_.add(builderForValue.S());
                        w8();
                    } else {
                        featuresBuilder_.f(builderForValue.S());
                    }
                    return this;
                }

                public Layer.Builder addFeatures(
                        int index, Feature.Builder builderForValue) {
                    if (featuresBuilder_ == null) {
                        ensureFeaturesIsMutable();
                        features_.add(index, builderForValue.S());
                        w8();
                    } else {
                        featuresBuilder_.e(index, builderForValue.S());
                    }
                    return this;
                }

                /**
                 * Makes the list private and hands values and the list to r7; in field-builder
                 * mode the values go to b().
                 */
                public Layer.Builder addAllFeatures(
                        Iterable<? extends Feature> values) {
                    if (featuresBuilder_ == null) {
                        ensureFeaturesIsMutable();
                        AbstractMessageLite.Builder.r7(
                                values, features_);
                        w8();
                    } else {
                        featuresBuilder_.b(values);
                    }
                    return this;
                }

                /**
                 * Swaps in the shared empty list and clears bit 0x4 instead of clearing in place,
                 * since the old list may be shared.
                 */
                public Layer.Builder clearFeatures() {
                    if (featuresBuilder_ == null) {
                        features_ = Collections.emptyList();
                        bitField0_ = (bitField0_ & ~0x00000004);
                        w8();
                    } else {
                        featuresBuilder_.h();
                    }
                    return this;
                }

                /**
                 * Copies the list first if shared, then removes the feature at index.
                 */
                public Layer.Builder removeFeatures(int index) {
                    if (featuresBuilder_ == null) {
                        ensureFeaturesIsMutable();
                        features_.remove(index);
                        w8();
                    } else {
                        featuresBuilder_.w(index);
                    }
                    return this;
                }

                /**
                 * Forces the switch to field-builder mode and returns the nested builder at index;
                 * features_ stays null from then on.
                 */
                public Feature.Builder getFeaturesBuilder(
                        int index) {
                    return getFeaturesFieldBuilder().l(index);
                }

                @Override
                public FeatureOrBuilder getFeaturesOrBuilder(
                        int index) {
                    if (featuresBuilder_ == null) {
                        return features_.get(index);
                    } else {
                        return featuresBuilder_.r(index);
                    }
                }

                /**
                 * Field-builder mode answers through s(); list mode returns an unmodifiable view.
                 */
                @Override
                public List<? extends FeatureOrBuilder>
                getFeaturesOrBuilderList() {
                    if (featuresBuilder_ != null) {
                        return featuresBuilder_.s();
                    } else {
                        return Collections.unmodifiableList(features_);
                    }
                }

                /**
                 * Switches to field-builder mode and appends an entry started from Feature's
                 * default instance, returning its builder for in-place editing.
                 */
                public Feature.Builder addFeaturesBuilder() {
                    return getFeaturesFieldBuilder()
                            .d(Feature.getDefaultInstance());
                }

                public Feature.Builder addFeaturesBuilder(
                        int index) {
                    return getFeaturesFieldBuilder()
                            .c(
                                    index, Feature.getDefaultInstance());
                }

                public List<Feature.Builder>
                getFeaturesBuilderList() {
                    return getFeaturesFieldBuilder().m();
                }

                /**
                 * Creates the field builder on first use from the current list, passing whether
                 * this builder owns it (bit 0x4) with l8() and r8(), then nulls features_ so only
                 * one storage is live.
                 */
                public final RepeatedFieldBuilderV3<
                        Feature, Feature.Builder, FeatureOrBuilder> getFeaturesFieldBuilder() {
                    if (featuresBuilder_ == null) {
                        featuresBuilder_ =
                                new RepeatedFieldBuilderV3<
                                        Feature, Feature.Builder, FeatureOrBuilder>(
                                        features_,
                                        ((bitField0_ & 0x00000004) == 0x00000004),
                                        l8(),
                                        r8());
                        features_ = null;
                    }
                    return featuresBuilder_;
                }

                /**
                 * Starts as LazyStringArrayList.e; written to only after ensureKeysIsMutable has
                 * set bit 0x8.
                 */
                public LazyStringList keys_
                        = LazyStringArrayList.e;
                /**
                 * Copies the current keys into a new LazyStringArrayList before any change when
                 * the list may be shared, then sets bit 0x8.
                 */
                public final void ensureKeysIsMutable() {
                    if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                        keys_ = new LazyStringArrayList(keys_);
                        bitField0_ |= 0x00000008;
                    }
                }

                /**
                 * Returns keys_.x() rather than keys_, so callers do not receive the builder's own
                 * changeable list.
                 */
                @Override
                public ProtocolStringList
                getKeysList() {
                    return keys_.x();
                }

                @Override
                public int getKeysCount() {
                    return keys_.size();
                }

                @Override
                public String getKeys(int index) {
                    return keys_.get(index);
                }

                /**
                 * Reads the key at index through B(index), as the message does.
                 */
                @Override
                public ByteString
                getKeysBytes(int index) {
                    return keys_.B(index);
                }

                /**
                 * Null is rejected before the list is copied; an index outside the list then
                 * throws.
                 */
                public Layer.Builder setKeys(
                        int index, String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureKeysIsMutable();
                    keys_.set(index, value);
                    w8();
                    return this;
                }

                /**
                 * Null is rejected; the key is appended after the list is made private.
                 */
                public Layer.Builder addKeys(
                        String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureKeysIsMutable();
                    keys_.add(value);
                    w8();
                    return this;
                }

                /**
                 * Makes keys_ private and hands values and the list to r7.
                 */
                public Layer.Builder addAllKeys(
                        Iterable<String> values) {
                    ensureKeysIsMutable();
                    AbstractMessageLite.Builder.r7(
                            values, keys_);
                    w8();
                    return this;
                }

                /**
                 * Swaps in the shared default list and clears bit 0x8 instead of clearing in
                 * place.
                 */
                public Layer.Builder clearKeys() {
                    keys_ = LazyStringArrayList.e;
                    bitField0_ = (bitField0_ & ~0x00000008);
                    w8();
                    return this;
                }

                /**
                 * Null is rejected; the raw bytes are added with a1, the same call the parsing
                 * constructor uses for tag 26.
                 */
                public Layer.Builder addKeysBytes(
                        ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureKeysIsMutable();
                    keys_.a1(value);
                    w8();
                    return this;
                }

                /**
                 * Starts as the shared immutable empty list and is null once valuesBuilder_
                 * exists.
                 */
                public List<Value> values_ =
                        Collections.emptyList();
                /**
                 * Copies the values into a new ArrayList when the list may be shared, then sets
                 * bit 0x10.
                 */
                public final void ensureValuesIsMutable() {
                    if (!((bitField0_ & 0x00000010) == 0x00000010)) {
                        values_ = new ArrayList<Value>(values_);
                        bitField0_ |= 0x00000010;
                    }
                }

                /**
                 * Null until getValuesFieldBuilder runs; when set it holds the values and values_
                 * is null.
                 */
                public RepeatedFieldBuilderV3<
                        Value, Value.Builder, ValueOrBuilder> valuesBuilder_;

                @Override
                public List<Value> getValuesList() {
                    if (valuesBuilder_ == null) {
                        return Collections.unmodifiableList(values_);
                    } else {
                        return valuesBuilder_.q();
                    }
                }

                @Override
                public int getValuesCount() {
                    if (valuesBuilder_ == null) {
                        return values_.size();
                    } else {
                        return valuesBuilder_.n();
                    }
                }

                @Override
                public Value getValues(int index) {
                    if (valuesBuilder_ == null) {
                        return values_.get(index);
                    } else {
                        return valuesBuilder_.o(index);
                    }
                }

                /**
                 * Null is rejected in list mode before the copy; an out-of-range index then
                 * throws.
                 */
                public Layer.Builder setValues(
                        int index, Value value) {
                    if (valuesBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureValuesIsMutable();
                        values_.set(index, value);
                        w8();
                    } else {
                        valuesBuilder_.x(index, value);
                    }
                    return this;
                }

                /**
                 * Builds the nested builder with S(), so a Value failing its l8() check throws
                 * here before the list changes.
                 */
                public Layer.Builder setValues(
                        int index, Value.Builder builderForValue) {
                    if (valuesBuilder_ == null) {
                        ensureValuesIsMutable();
                        values_.set(index, builderForValue.S());
                        w8();
                    } else {
                        valuesBuilder_.x(index, builderForValue.S());
                    }
                    return this;
                }

                /**
                 * Appends the Value as given; null is rejected in list mode, and an incomplete
                 * Value is only caught later by C().
                 */
                public Layer.Builder addValues(Value value) {
                    if (valuesBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureValuesIsMutable();
                        values_.add(value);
                        w8();
                    } else {
                        valuesBuilder_.f(value);
                    }
                    return this;
                }

                public Layer.Builder addValues(
                        int index, Value value) {
                    if (valuesBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureValuesIsMutable();
                        values_.add(index, value);
                        w8();
                    } else {
                        valuesBuilder_.e(index, value);
                    }
                    return this;
                }

                public Layer.Builder addValues(
                        Value.Builder builderForValue) {
                    if (valuesBuilder_ == null) {
                        ensureValuesIsMutable();
                        values_.add(builderForValue.S());
                        w8();
                    } else {
                        valuesBuilder_.f(builderForValue.S());
                    }
                    return this;
                }

                public Layer.Builder addValues(
                        int index, Value.Builder builderForValue) {
                    if (valuesBuilder_ == null) {
                        ensureValuesIsMutable();
                        values_.add(index, builderForValue.S());
                        w8();
                    } else {
                        valuesBuilder_.e(index, builderForValue.S());
                    }
                    return this;
                }

                /**
                 * Makes the list private and hands values and the list to r7; in field-builder
                 * mode they go to b().
                 */
                public Layer.Builder addAllValues(
                        Iterable<? extends Value> values) {
                    if (valuesBuilder_ == null) {
                        ensureValuesIsMutable();
                        AbstractMessageLite.Builder.r7(
                                values, values_);
                        w8();
                    } else {
                        valuesBuilder_.b(values);
                    }
                    return this;
                }

                /**
                 * Swaps in the shared empty list and clears bit 0x10 instead of clearing in place.
                 */
                public Layer.Builder clearValues() {
                    if (valuesBuilder_ == null) {
                        values_ = Collections.emptyList();
                        bitField0_ = (bitField0_ & ~0x00000010);
                        w8();
                    } else {
                        valuesBuilder_.h();
                    }
                    return this;
                }

                /**
                 * Copies the list first if shared, then removes the value at index.
                 */
                public Layer.Builder removeValues(int index) {
                    if (valuesBuilder_ == null) {
                        ensureValuesIsMutable();
                        values_.remove(index);
                        w8();
                    } else {
                        valuesBuilder_.w(index);
                    }
                    return this;
                }

                /**
                 * Forces the switch to field-builder mode and returns the nested Value builder at
                 * index.
                 */
                public Value.Builder getValuesBuilder(
                        int index) {
                    return getValuesFieldBuilder().l(index);
                }

                @Override
                public ValueOrBuilder getValuesOrBuilder(
                        int index) {
                    if (valuesBuilder_ == null) {
                        return values_.get(index);
                    } else {
                        return valuesBuilder_.r(index);
                    }
                }

                @Override
                public List<? extends ValueOrBuilder>
                getValuesOrBuilderList() {
                    if (valuesBuilder_ != null) {
                        return valuesBuilder_.s();
                    } else {
                        return Collections.unmodifiableList(values_);
                    }
                }

                /**
                 * Switches to field-builder mode and appends an entry started from Value's default
                 * instance.
                 */
                public Value.Builder addValuesBuilder() {
                    return getValuesFieldBuilder()
                            .d(Value.getDefaultInstance());
                }

                public Value.Builder addValuesBuilder(
                        int index) {
                    return getValuesFieldBuilder()
                            .c(
                                    index, Value.getDefaultInstance());
                }

                public List<Value.Builder>
                getValuesBuilderList() {
                    return getValuesFieldBuilder().m();
                }

                /**
                 * Creates the field builder on first use from the current list, passing ownership
                 * bit 0x10 with l8() and r8(), then nulls values_.
                 */
                public final RepeatedFieldBuilderV3<
                        Value, Value.Builder, ValueOrBuilder> getValuesFieldBuilder() {
                    if (valuesBuilder_ == null) {
                        valuesBuilder_ =
                                new RepeatedFieldBuilderV3<
                                        Value, Value.Builder, ValueOrBuilder>(
                                        values_,
                                        ((bitField0_ & 0x00000010) == 0x00000010),
                                        l8(),
                                        r8());
                        values_ = null;
                    }
                    return valuesBuilder_;
                }

                /**
                 * Starts at 4096 with presence bit 0x20 clear, so t2 of a built Layer writes no
                 * extent unless setExtent is called.
                 */
                public int extent_ = 4096;

                @Override
                public boolean hasExtent() {
                    return ((bitField0_ & 0x00000020) == 0x00000020);
                }

                @Override
                public int getExtent() {
                    return extent_;
                }

                /**
                 * Sets bit 0x20, which Builder.U maps to the message's 0x4.
                 */
                public Layer.Builder setExtent(int value) {
                    bitField0_ |= 0x00000020;
                    extent_ = value;
                    w8();
                    return this;
                }

                /**
                 * Clears bit 0x20 and restores 4096.
                 */
                public Layer.Builder clearExtent() {
                    bitField0_ = (bitField0_ & ~0x00000020);
                    extent_ = 4096;
                    w8();
                    return this;
                }

                /**
                 * Narrows the return type of the unknown-field merge used by mergeFrom.
                 */
                @Override
                public final Layer.Builder w4(
                        final UnknownFieldSet unknownFields) {
                    return super.w4(unknownFields);
                }

                @Override
                public final Layer.Builder k4(
                        final UnknownFieldSet unknownFields) {
                    return super.k4(unknownFields);
                }
            }

            /**
             * Shared empty Layer with version 1 and extent 4096 but no presence bits; mergeFrom
             * compares against it by identity.
             */
            public static final Layer DEFAULT_INSTANCE;
            static {
                DEFAULT_INSTANCE = new Layer();
            }

            public static Layer getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Its q method runs Layer's parsing constructor; Tile's parser uses it for each
             * field-3 entry.
             */
            @Deprecated public static final Parser<Layer>
                    PARSER = new AbstractParser<Layer>() {
                @Override
                public Layer q(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Layer(input, extensionRegistry);
                }
            };

            /**
             * Returns the same PARSER object as the field.
             */
            public static Parser<Layer> parser() {
                return PARSER;
            }

            @Override
            public Parser<Layer> F() {
                return PARSER;
            }

            @Override
            public Layer k() {
                return DEFAULT_INSTANCE;
            }

        }

    }

    /**
     * Read-side contract shared by Tile and Tile.Builder for the layer list; nested-builder access
     * exists only on the Builder.
     */
    public interface TileOrBuilder extends
                                    GeneratedMessageV3.ExtendableMessageOrBuilder<
                                            Tile> {

        List<Tile.Layer> getLayersList();

        Tile.Layer getLayers(int index);

        int getLayersCount();

        List<? extends Tile.LayerOrBuilder>
        getLayersOrBuilderList();

        Tile.LayerOrBuilder getLayersOrBuilder(
                int index);
    }

    /**
     * Descriptors and accessor tables for the four messages, assigned once in the static block
     * below and read by each class's getDescriptor, T(), w7() and m8().
     */
    public static final Descriptors.Descriptor
            internal_static_vector_tile_Tile_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_vector_tile_Tile_fieldAccessorTable;
    public static final Descriptors.Descriptor
            internal_static_vector_tile_Tile_Value_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_vector_tile_Tile_Value_fieldAccessorTable;
    public static final Descriptors.Descriptor
            internal_static_vector_tile_Tile_Feature_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_vector_tile_Tile_Feature_fieldAccessorTable;
    public static final Descriptors.Descriptor
            internal_static_vector_tile_Tile_Layer_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_vector_tile_Tile_Layer_fieldAccessorTable;
    /**
     * Returns the file descriptor stored by the assigner during the static block.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Assigned by the assigner callback during FileDescriptor.I rather than by a direct
     * assignment; every line after that call reads it through getDescriptor().
     */
    public static Descriptors.FileDescriptor
            descriptor;
    static {
        // Schema source handed to FileDescriptor.I together with an empty dependency array.
        String[] descriptorData = {
                ""
        };
        // Stores the root descriptor into descriptor and returns null as its ExtensionRegistry
        // result.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry a(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Must run before the lines below, because they read descriptor through getDescriptor().
        Descriptors.FileDescriptor
                .I(descriptorData,
                   new Descriptors.FileDescriptor[]{
                   }, assigner);
        // Element 0 of the file descriptor's z() list becomes the Tile descriptor; its accessor
        // table lists one property name, Layers.
        internal_static_vector_tile_Tile_descriptor =
                getDescriptor().z().get(0);
        internal_static_vector_tile_Tile_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_vector_tile_Tile_descriptor,
                new String[]{"Layers",});
        // Nested descriptors are taken by position from the Tile descriptor's v() list: 0 for
        // Value here, then 1 for Feature and 2 for Layer. Each accessor table's name list follows
        // the order in which its class declares its fields, so positions and names must stay in
        // step.
        internal_static_vector_tile_Tile_Value_descriptor =
                internal_static_vector_tile_Tile_descriptor.v().get(0);
        internal_static_vector_tile_Tile_Value_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_vector_tile_Tile_Value_descriptor,
                new String[]{"StringValue", "FloatValue", "DoubleValue", "IntValue", "UintValue", "SintValue", "BoolValue",});
        // Position 1 of the Tile descriptor's v() list is taken as Feature; its name list runs Id,
        // Tags, Type, Geometry.
        internal_static_vector_tile_Tile_Feature_descriptor =
                internal_static_vector_tile_Tile_descriptor.v().get(1);
        internal_static_vector_tile_Tile_Feature_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_vector_tile_Tile_Feature_descriptor,
                new String[]{"Id", "Tags", "Type", "Geometry",});
        // Position 2 of the Tile descriptor's v() list is taken as Layer.
        internal_static_vector_tile_Tile_Layer_descriptor =
                internal_static_vector_tile_Tile_descriptor.v().get(2);
        // The name list starts with Version, matching Layer's declaration order and its presence
        // bit 0x1, not the field number 15.
        internal_static_vector_tile_Tile_Layer_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_vector_tile_Tile_Layer_descriptor,
                new String[]{"Version", "Name", "Features", "Keys", "Values", "Extent",});
    }
}
