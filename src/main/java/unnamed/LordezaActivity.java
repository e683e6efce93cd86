package unnamed;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class LordezaActivity {
    private LordezaActivity() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface GeoPointOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>double lat = 1;</code>
         *
         * @return The lat.
         */
        double getLat();

        /**
         * <code>double lng = 2;</code>
         *
         * @return The lng.
         */
        double getLng();
    }

    public static final class GeoPoint extends GeneratedMessageLite<GeoPoint, GeoPoint.Builder> implements
            GeoPointOrBuilder {
        private GeoPoint() {
        }

        public static final int LAT_FIELD_NUMBER = 1;
        public static final int LNG_FIELD_NUMBER = 2;
        private static final GeoPoint DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new GeoPoint();
            GeneratedMessageLite.registerDefaultInstance(
                    GeoPoint.class, DEFAULT_INSTANCE);
        }

        private double lat_;

        /**
         * <code>double lat = 1;</code>
         *
         * @return The lat.
         */
        @Override
        public double getLat() {
            return lat_;
        }

        /**
         * <code>double lat = 1;</code>
         *
         * @param value The lat to set.
         */
        @SuppressWarnings("all")
        private void setLat(double value) {
            lat_ = value;
        }

        /**
         * <code>double lat = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearLat() {
            lat_ = 0D;
        }

        private double lng_;

        /**
         * <code>double lng = 2;</code>
         *
         * @return The lng.
         */
        @Override
        public double getLng() {
            return lng_;
        }

        /**
         * <code>double lng = 2;</code>
         *
         * @param value The lng to set.
         */
        @SuppressWarnings("all")
        private void setLng(double value) {
            lng_ = value;
        }

        /**
         * <code>double lng = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearLng() {
            lng_ = 0D;
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static GeoPoint parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(GeoPoint prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<GeoPoint, Builder> implements
                GeoPointOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>double lat = 1;</code>
             *
             * @return The lat.
             */
            @Override
            public double getLat() {
                return instance.getLat();
            }

            /**
             * <code>double lat = 1;</code>
             *
             * @param value The lat to set.
             * @return This builder for chaining.
             */
            public Builder setLat(double value) {
                copyOnWrite();
                instance.setLat(value);
                return this;
            }

            /**
             * <code>double lat = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLat() {

                copyOnWrite();
                instance.clearLat();
                return this;
            }

            /**
             * <code>double lng = 2;</code>
             *
             * @return The lng.
             */
            @Override
            public double getLng() {
                return instance.getLng();
            }

            /**
             * <code>double lng = 2;</code>
             *
             * @param value The lng to set.
             * @return This builder for chaining.
             */
            public Builder setLng(double value) {
                copyOnWrite();
                instance.setLng(value);
                return this;
            }

            /**
             * <code>double lng = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLng() {

                copyOnWrite();
                instance.clearLng();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GeoPoint();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "lat_",
                            "lng_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000" +
                                    "\u0000\u0000\u0001\u0000\u0002\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GeoPoint> parser = PARSER;
                    if (parser == null) {
                        synchronized (GeoPoint.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GeoPoint>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<GeoPoint> PARSER;

        @SuppressWarnings("all")
        public static GeoPoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<GeoPoint> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface DuoMetricsOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>double ground_time_balance = 1;</code>
         *
         * @return The groundTimeBalance.
         */
        double getGroundTimeBalance();

        /**
         * <code>double leg_spring_stiffness_balance = 2;</code>
         *
         * @return The legSpringStiffnessBalance.
         */
        double getLegSpringStiffnessBalance();

        /**
         * <code>double impact_loading_rate_balance = 3;</code>
         *
         * @return The impactLoadingRateBalance.
         */
        double getImpactLoadingRateBalance();

        /**
         * <code>double vertical_oscillation_balance = 4;</code>
         *
         * @return The verticalOscillationBalance.
         */
        double getVerticalOscillationBalance();

        /**
         * <code>double vertical_ratio = 5;</code>
         *
         * @return The verticalRatio.
         */
        double getVerticalRatio();
    }

    public static final class DuoMetrics extends GeneratedMessageLite<DuoMetrics, DuoMetrics.Builder> implements
            DuoMetricsOrBuilder {
        private DuoMetrics() {
        }

        public static final int GROUND_TIME_BALANCE_FIELD_NUMBER = 1;
        public static final int LEG_SPRING_STIFFNESS_BALANCE_FIELD_NUMBER = 2;
        public static final int IMPACT_LOADING_RATE_BALANCE_FIELD_NUMBER = 3;
        public static final int VERTICAL_OSCILLATION_BALANCE_FIELD_NUMBER = 4;
        public static final int VERTICAL_RATIO_FIELD_NUMBER = 5;
        private static final DuoMetrics DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new DuoMetrics();
            GeneratedMessageLite.registerDefaultInstance(
                    DuoMetrics.class, DEFAULT_INSTANCE);
        }

        private double groundTimeBalance_;

        /**
         * <code>double ground_time_balance = 1;</code>
         *
         * @return The groundTimeBalance.
         */
        @Override
        public double getGroundTimeBalance() {
            return groundTimeBalance_;
        }

        /**
         * <code>double ground_time_balance = 1;</code>
         *
         * @param value The groundTimeBalance to set.
         */
        @SuppressWarnings("all")
        private void setGroundTimeBalance(double value) {
            groundTimeBalance_ = value;
        }

        /**
         * <code>double ground_time_balance = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearGroundTimeBalance() {
            groundTimeBalance_ = 0D;
        }

        private double legSpringStiffnessBalance_;

        /**
         * <code>double leg_spring_stiffness_balance = 2;</code>
         *
         * @return The legSpringStiffnessBalance.
         */
        @Override
        public double getLegSpringStiffnessBalance() {
            return legSpringStiffnessBalance_;
        }

        /**
         * <code>double leg_spring_stiffness_balance = 2;</code>
         *
         * @param value The legSpringStiffnessBalance to set.
         */
        @SuppressWarnings("all")
        private void setLegSpringStiffnessBalance(double value) {
            legSpringStiffnessBalance_ = value;
        }

        /**
         * <code>double leg_spring_stiffness_balance = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearLegSpringStiffnessBalance() {
            legSpringStiffnessBalance_ = 0D;
        }

        private double impactLoadingRateBalance_;

        /**
         * <code>double impact_loading_rate_balance = 3;</code>
         *
         * @return The impactLoadingRateBalance.
         */
        @Override
        public double getImpactLoadingRateBalance() {
            return impactLoadingRateBalance_;
        }

        /**
         * <code>double impact_loading_rate_balance = 3;</code>
         *
         * @param value The impactLoadingRateBalance to set.
         */
        @SuppressWarnings("all")
        private void setImpactLoadingRateBalance(double value) {
            impactLoadingRateBalance_ = value;
        }

        /**
         * <code>double impact_loading_rate_balance = 3;</code>
         */
        @SuppressWarnings("all")
        private void clearImpactLoadingRateBalance() {
            impactLoadingRateBalance_ = 0D;
        }

        private double verticalOscillationBalance_;

        /**
         * <code>double vertical_oscillation_balance = 4;</code>
         *
         * @return The verticalOscillationBalance.
         */
        @Override
        public double getVerticalOscillationBalance() {
            return verticalOscillationBalance_;
        }

        /**
         * <code>double vertical_oscillation_balance = 4;</code>
         *
         * @param value The verticalOscillationBalance to set.
         */
        @SuppressWarnings("all")
        private void setVerticalOscillationBalance(double value) {
            verticalOscillationBalance_ = value;
        }

        /**
         * <code>double vertical_oscillation_balance = 4;</code>
         */
        @SuppressWarnings("all")
        private void clearVerticalOscillationBalance() {
            verticalOscillationBalance_ = 0D;
        }

        private double verticalRatio_;

        /**
         * <code>double vertical_ratio = 5;</code>
         *
         * @return The verticalRatio.
         */
        @Override
        public double getVerticalRatio() {
            return verticalRatio_;
        }

        /**
         * <code>double vertical_ratio = 5;</code>
         *
         * @param value The verticalRatio to set.
         */
        @SuppressWarnings("all")
        private void setVerticalRatio(double value) {
            verticalRatio_ = value;
        }

        /**
         * <code>double vertical_ratio = 5;</code>
         */
        @SuppressWarnings("all")
        private void clearVerticalRatio() {
            verticalRatio_ = 0D;
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DuoMetrics parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(DuoMetrics prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DuoMetrics, Builder> implements
                DuoMetricsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>double ground_time_balance = 1;</code>
             *
             * @return The groundTimeBalance.
             */
            @Override
            public double getGroundTimeBalance() {
                return instance.getGroundTimeBalance();
            }

            /**
             * <code>double ground_time_balance = 1;</code>
             *
             * @param value The groundTimeBalance to set.
             * @return This builder for chaining.
             */
            public Builder setGroundTimeBalance(double value) {
                copyOnWrite();
                instance.setGroundTimeBalance(value);
                return this;
            }

            /**
             * <code>double ground_time_balance = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGroundTimeBalance() {

                copyOnWrite();
                instance.clearGroundTimeBalance();
                return this;
            }

            /**
             * <code>double leg_spring_stiffness_balance = 2;</code>
             *
             * @return The legSpringStiffnessBalance.
             */
            @Override
            public double getLegSpringStiffnessBalance() {
                return instance.getLegSpringStiffnessBalance();
            }

            /**
             * <code>double leg_spring_stiffness_balance = 2;</code>
             *
             * @param value The legSpringStiffnessBalance to set.
             * @return This builder for chaining.
             */
            public Builder setLegSpringStiffnessBalance(double value) {
                copyOnWrite();
                instance.setLegSpringStiffnessBalance(value);
                return this;
            }

            /**
             * <code>double leg_spring_stiffness_balance = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLegSpringStiffnessBalance() {

                copyOnWrite();
                instance.clearLegSpringStiffnessBalance();
                return this;
            }

            /**
             * <code>double impact_loading_rate_balance = 3;</code>
             *
             * @return The impactLoadingRateBalance.
             */
            @Override
            public double getImpactLoadingRateBalance() {
                return instance.getImpactLoadingRateBalance();
            }

            /**
             * <code>double impact_loading_rate_balance = 3;</code>
             *
             * @param value The impactLoadingRateBalance to set.
             * @return This builder for chaining.
             */
            public Builder setImpactLoadingRateBalance(double value) {
                copyOnWrite();
                instance.setImpactLoadingRateBalance(value);
                return this;
            }

            /**
             * <code>double impact_loading_rate_balance = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearImpactLoadingRateBalance() {

                copyOnWrite();
                instance.clearImpactLoadingRateBalance();
                return this;
            }

            /**
             * <code>double vertical_oscillation_balance = 4;</code>
             *
             * @return The verticalOscillationBalance.
             */
            @Override
            public double getVerticalOscillationBalance() {
                return instance.getVerticalOscillationBalance();
            }

            /**
             * <code>double vertical_oscillation_balance = 4;</code>
             *
             * @param value The verticalOscillationBalance to set.
             * @return This builder for chaining.
             */
            public Builder setVerticalOscillationBalance(double value) {
                copyOnWrite();
                instance.setVerticalOscillationBalance(value);
                return this;
            }

            /**
             * <code>double vertical_oscillation_balance = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearVerticalOscillationBalance() {

                copyOnWrite();
                instance.clearVerticalOscillationBalance();
                return this;
            }

            /**
             * <code>double vertical_ratio = 5;</code>
             *
             * @return The verticalRatio.
             */
            @Override
            public double getVerticalRatio() {
                return instance.getVerticalRatio();
            }

            /**
             * <code>double vertical_ratio = 5;</code>
             *
             * @param value The verticalRatio to set.
             * @return This builder for chaining.
             */
            public Builder setVerticalRatio(double value) {
                copyOnWrite();
                instance.setVerticalRatio(value);
                return this;
            }

            /**
             * <code>double vertical_ratio = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearVerticalRatio() {

                copyOnWrite();
                instance.clearVerticalRatio();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DuoMetrics();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "groundTimeBalance_",
                            "legSpringStiffnessBalance_",
                            "impactLoadingRateBalance_",
                            "verticalOscillationBalance_",
                            "verticalRatio_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000" +
                                    "\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000" +
                                    "\u0004\u0000\u0005\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<DuoMetrics> parser = PARSER;
                    if (parser == null) {
                        synchronized (DuoMetrics.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DuoMetrics>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<DuoMetrics> PARSER;

        @SuppressWarnings("all")
        public static DuoMetrics getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<DuoMetrics> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface LordezaMetricsOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>double power = 1;</code>
         *
         * @return The power.
         */
        double getPower();

        /**
         * <code>double horizontal_power = 2;</code>
         *
         * @return The horizontalPower.
         */
        double getHorizontalPower();

        /**
         * <code>double elevation_power = 3;</code>
         *
         * @return The elevationPower.
         */
        double getElevationPower();

        /**
         * <code>double air_power = 4;</code>
         *
         * @return The airPower.
         */
        double getAirPower();

        /**
         * <code>double vertical_power = 5;</code>
         *
         * @return The verticalPower.
         */
        double getVerticalPower();

        /**
         * <code>double impact = 13;</code>
         *
         * @return The impact.
         */
        double getImpact();

        /**
         * <code>double vertical_oscillation = 14;</code>
         *
         * @return The verticalOscillation.
         */
        double getVerticalOscillation();

        /**
         * <code>double ground_contact_time = 15;</code>
         *
         * @return The groundContactTime.
         */
        double getGroundContactTime();

        /**
         * <code>double stiffness = 16;</code>
         *
         * @return The stiffness.
         */
        double getStiffness();

        /**
         * <code>int64 rr = 17;</code>
         *
         * @return The rr.
         */
        long getRr();

        /**
         * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
         *
         * @return Whether the encodedValue field is set.
         */
        boolean hasEncodedValue();

        /**
         * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
         *
         * @return The encodedValue.
         */
        LordezaMetrics.EncodedValue getEncodedValue();
    }

    public static final class LordezaMetrics extends GeneratedMessageLite<LordezaMetrics, LordezaMetrics.Builder> implements
            LordezaMetricsOrBuilder {
        private LordezaMetrics() {
        }

        public interface EncodedValueOrBuilder extends
                MessageLiteOrBuilder {

            /**
             * <code>int64 a = 1;</code>
             *
             * @return The a.
             */
            long getA();

            /**
             * <code>int64 b = 2;</code>
             *
             * @return The b.
             */
            long getB();

            /**
             * <code>int64 c = 3;</code>
             *
             * @return The c.
             */
            long getC();

            /**
             * <code>int64 x = 4;</code>
             *
             * @return The x.
             */
            long getX();
        }

        public static final class EncodedValue extends GeneratedMessageLite<EncodedValue, EncodedValue.Builder> implements
                EncodedValueOrBuilder {
            private EncodedValue() {
            }

            public static final int A_FIELD_NUMBER = 1;
            public static final int B_FIELD_NUMBER = 2;
            public static final int C_FIELD_NUMBER = 3;
            public static final int X_FIELD_NUMBER = 4;
            private static final EncodedValue DEFAULT_INSTANCE;

            static {
                DEFAULT_INSTANCE = new EncodedValue();
                GeneratedMessageLite.registerDefaultInstance(
                        EncodedValue.class, DEFAULT_INSTANCE);
            }

            private long a_;

            /**
             * <code>int64 a = 1;</code>
             *
             * @return The a.
             */
            @Override
            public long getA() {
                return a_;
            }

            /**
             * <code>int64 a = 1;</code>
             *
             * @param value The a to set.
             */
            @SuppressWarnings("all")
            private void setA(long value) {
                a_ = value;
            }

            /**
             * <code>int64 a = 1;</code>
             */
            @SuppressWarnings("all")
            private void clearA() {
                a_ = 0L;
            }

            private long b_;

            /**
             * <code>int64 b = 2;</code>
             *
             * @return The b.
             */
            @Override
            public long getB() {
                return b_;
            }

            /**
             * <code>int64 b = 2;</code>
             *
             * @param value The b to set.
             */
            @SuppressWarnings("all")
            private void setB(long value) {
                b_ = value;
            }

            /**
             * <code>int64 b = 2;</code>
             */
            @SuppressWarnings("all")
            private void clearB() {
                b_ = 0L;
            }

            private long c_;

            /**
             * <code>int64 c = 3;</code>
             *
             * @return The c.
             */
            @Override
            public long getC() {
                return c_;
            }

            /**
             * <code>int64 c = 3;</code>
             *
             * @param value The c to set.
             */
            @SuppressWarnings("all")
            private void setC(long value) {
                c_ = value;
            }

            /**
             * <code>int64 c = 3;</code>
             */
            @SuppressWarnings("all")
            private void clearC() {
                c_ = 0L;
            }

            private long x_;

            /**
             * <code>int64 x = 4;</code>
             *
             * @return The x.
             */
            @Override
            public long getX() {
                return x_;
            }

            /**
             * <code>int64 x = 4;</code>
             *
             * @param value The x to set.
             */
            @SuppressWarnings("all")
            private void setX(long value) {
                x_ = value;
            }

            /**
             * <code>int64 x = 4;</code>
             */
            @SuppressWarnings("all")
            private void clearX() {
                x_ = 0L;
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(
                    @SuppressWarnings("all") ByteBuffer data)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(
                    @SuppressWarnings("all") ByteBuffer data,
                    @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(
                    @SuppressWarnings("all") ByteString data)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(
                    @SuppressWarnings("all") ByteString data,
                    @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(@SuppressWarnings("all") byte[] data)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(
                    @SuppressWarnings("all") byte[] data,
                    @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(@SuppressWarnings("all") InputStream input)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(
                    @SuppressWarnings("all") InputStream input,
                    @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseDelimitedFrom(
                    @SuppressWarnings("all") InputStream input,
                    @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(@SuppressWarnings("all") CodedInputStream input)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            @SuppressWarnings("all")
            public static EncodedValue parseFrom(
                    @SuppressWarnings("all") CodedInputStream input,
                    @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }

            @SuppressWarnings("all")
            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            @SuppressWarnings("all")
            public static Builder newBuilder(EncodedValue prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<EncodedValue, Builder> implements
                    EncodedValueOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                /**
                 * <code>int64 a = 1;</code>
                 *
                 * @return The a.
                 */
                @Override
                public long getA() {
                    return instance.getA();
                }

                /**
                 * <code>int64 a = 1;</code>
                 *
                 * @param value The a to set.
                 * @return This builder for chaining.
                 */
                public Builder setA(long value) {
                    copyOnWrite();
                    instance.setA(value);
                    return this;
                }

                /**
                 * <code>int64 a = 1;</code>
                 *
                 * @return This builder for chaining.
                 */
                public Builder clearA() {

                    copyOnWrite();
                    instance.clearA();
                    return this;
                }

                /**
                 * <code>int64 b = 2;</code>
                 *
                 * @return The b.
                 */
                @Override
                public long getB() {
                    return instance.getB();
                }

                /**
                 * <code>int64 b = 2;</code>
                 *
                 * @param value The b to set.
                 * @return This builder for chaining.
                 */
                public Builder setB(long value) {
                    copyOnWrite();
                    instance.setB(value);
                    return this;
                }

                /**
                 * <code>int64 b = 2;</code>
                 *
                 * @return This builder for chaining.
                 */
                public Builder clearB() {

                    copyOnWrite();
                    instance.clearB();
                    return this;
                }

                /**
                 * <code>int64 c = 3;</code>
                 *
                 * @return The c.
                 */
                @Override
                public long getC() {
                    return instance.getC();
                }

                /**
                 * <code>int64 c = 3;</code>
                 *
                 * @param value The c to set.
                 * @return This builder for chaining.
                 */
                public Builder setC(long value) {
                    copyOnWrite();
                    instance.setC(value);
                    return this;
                }

                /**
                 * <code>int64 c = 3;</code>
                 *
                 * @return This builder for chaining.
                 */
                public Builder clearC() {

                    copyOnWrite();
                    instance.clearC();
                    return this;
                }

                /**
                 * <code>int64 x = 4;</code>
                 *
                 * @return The x.
                 */
                @Override
                public long getX() {
                    return instance.getX();
                }

                /**
                 * <code>int64 x = 4;</code>
                 *
                 * @param value The x to set.
                 * @return This builder for chaining.
                 */
                public Builder setX(long value) {
                    copyOnWrite();
                    instance.setX(value);
                    return this;
                }

                /**
                 * <code>int64 x = 4;</code>
                 *
                 * @return This builder for chaining.
                 */
                public Builder clearX() {

                    copyOnWrite();
                    instance.clearX();
                    return this;
                }
            }

            @Override
            @SuppressWarnings("all")
            protected final Object dynamicMethod(
                    @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                    @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new EncodedValue();
                    }
                    case NEW_BUILDER: {
                        return new Builder();
                    }
                    case BUILD_MESSAGE_INFO: {
                        Object[] objects = new Object[]{
                                "a_",
                                "b_",
                                "c_",
                                "x_",
                        };
                        String info =
                                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000" +
                                        "\u0000\u0000\u0001\u0002\u0002\u0002\u0003\u0002" +
                                        "\u0004\u0002";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        Parser<EncodedValue> parser = PARSER;
                        if (parser == null) {
                            synchronized (EncodedValue.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser =
                                            new DefaultInstanceBasedParser<EncodedValue>(
                                                    DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
                    case GET_MEMOIZED_IS_INITIALIZED: {
                        return (byte) 1;
                    }
                    case SET_MEMOIZED_IS_INITIALIZED: {
                        return null;
                    }
                }
                throw new UnsupportedOperationException();
            }

            @SuppressWarnings("all")
            private static volatile Parser<EncodedValue> PARSER;

            @SuppressWarnings("all")
            public static EncodedValue getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            @SuppressWarnings("all")
            public static Parser<EncodedValue> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        public static final int POWER_FIELD_NUMBER = 1;
        public static final int HORIZONTAL_POWER_FIELD_NUMBER = 2;
        public static final int ELEVATION_POWER_FIELD_NUMBER = 3;
        public static final int AIR_POWER_FIELD_NUMBER = 4;
        public static final int VERTICAL_POWER_FIELD_NUMBER = 5;
        public static final int IMPACT_FIELD_NUMBER = 13;
        public static final int VERTICAL_OSCILLATION_FIELD_NUMBER = 14;
        public static final int GROUND_CONTACT_TIME_FIELD_NUMBER = 15;
        public static final int STIFFNESS_FIELD_NUMBER = 16;
        public static final int RR_FIELD_NUMBER = 17;
        public static final int ENCODED_VALUE_FIELD_NUMBER = 18;
        private static final LordezaMetrics DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new LordezaMetrics();
            GeneratedMessageLite.registerDefaultInstance(
                    LordezaMetrics.class, DEFAULT_INSTANCE);
        }

        private double power_;

        /**
         * <code>double power = 1;</code>
         *
         * @return The power.
         */
        @Override
        public double getPower() {
            return power_;
        }

        /**
         * <code>double power = 1;</code>
         *
         * @param value The power to set.
         */
        @SuppressWarnings("all")
        private void setPower(double value) {
            power_ = value;
        }

        /**
         * <code>double power = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearPower() {
            power_ = 0D;
        }

        private double horizontalPower_;

        /**
         * <code>double horizontal_power = 2;</code>
         *
         * @return The horizontalPower.
         */
        @Override
        public double getHorizontalPower() {
            return horizontalPower_;
        }

        /**
         * <code>double horizontal_power = 2;</code>
         *
         * @param value The horizontalPower to set.
         */
        @SuppressWarnings("all")
        private void setHorizontalPower(double value) {
            horizontalPower_ = value;
        }

        /**
         * <code>double horizontal_power = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearHorizontalPower() {
            horizontalPower_ = 0D;
        }

        private double elevationPower_;

        /**
         * <code>double elevation_power = 3;</code>
         *
         * @return The elevationPower.
         */
        @Override
        public double getElevationPower() {
            return elevationPower_;
        }

        /**
         * <code>double elevation_power = 3;</code>
         *
         * @param value The elevationPower to set.
         */
        @SuppressWarnings("all")
        private void setElevationPower(double value) {
            elevationPower_ = value;
        }

        /**
         * <code>double elevation_power = 3;</code>
         */
        @SuppressWarnings("all")
        private void clearElevationPower() {
            elevationPower_ = 0D;
        }

        private double airPower_;

        /**
         * <code>double air_power = 4;</code>
         *
         * @return The airPower.
         */
        @Override
        public double getAirPower() {
            return airPower_;
        }

        /**
         * <code>double air_power = 4;</code>
         *
         * @param value The airPower to set.
         */
        @SuppressWarnings("all")
        private void setAirPower(double value) {
            airPower_ = value;
        }

        /**
         * <code>double air_power = 4;</code>
         */
        @SuppressWarnings("all")
        private void clearAirPower() {
            airPower_ = 0D;
        }

        private double verticalPower_;

        /**
         * <code>double vertical_power = 5;</code>
         *
         * @return The verticalPower.
         */
        @Override
        public double getVerticalPower() {
            return verticalPower_;
        }

        /**
         * <code>double vertical_power = 5;</code>
         *
         * @param value The verticalPower to set.
         */
        @SuppressWarnings("all")
        private void setVerticalPower(double value) {
            verticalPower_ = value;
        }

        /**
         * <code>double vertical_power = 5;</code>
         */
        @SuppressWarnings("all")
        private void clearVerticalPower() {
            verticalPower_ = 0D;
        }

        private double impact_;

        /**
         * <code>double impact = 13;</code>
         *
         * @return The impact.
         */
        @Override
        public double getImpact() {
            return impact_;
        }

        /**
         * <code>double impact = 13;</code>
         *
         * @param value The impact to set.
         */
        @SuppressWarnings("all")
        private void setImpact(double value) {
            impact_ = value;
        }

        /**
         * <code>double impact = 13;</code>
         */
        @SuppressWarnings("all")
        private void clearImpact() {
            impact_ = 0D;
        }

        private double verticalOscillation_;

        /**
         * <code>double vertical_oscillation = 14;</code>
         *
         * @return The verticalOscillation.
         */
        @Override
        public double getVerticalOscillation() {
            return verticalOscillation_;
        }

        /**
         * <code>double vertical_oscillation = 14;</code>
         *
         * @param value The verticalOscillation to set.
         */
        @SuppressWarnings("all")
        private void setVerticalOscillation(double value) {
            verticalOscillation_ = value;
        }

        /**
         * <code>double vertical_oscillation = 14;</code>
         */
        @SuppressWarnings("all")
        private void clearVerticalOscillation() {
            verticalOscillation_ = 0D;
        }

        private double groundContactTime_;

        /**
         * <code>double ground_contact_time = 15;</code>
         *
         * @return The groundContactTime.
         */
        @Override
        public double getGroundContactTime() {
            return groundContactTime_;
        }

        /**
         * <code>double ground_contact_time = 15;</code>
         *
         * @param value The groundContactTime to set.
         */
        @SuppressWarnings("all")
        private void setGroundContactTime(double value) {
            groundContactTime_ = value;
        }

        /**
         * <code>double ground_contact_time = 15;</code>
         */
        @SuppressWarnings("all")
        private void clearGroundContactTime() {
            groundContactTime_ = 0D;
        }

        private double stiffness_;

        /**
         * <code>double stiffness = 16;</code>
         *
         * @return The stiffness.
         */
        @Override
        public double getStiffness() {
            return stiffness_;
        }

        /**
         * <code>double stiffness = 16;</code>
         *
         * @param value The stiffness to set.
         */
        @SuppressWarnings("all")
        private void setStiffness(double value) {
            stiffness_ = value;
        }

        /**
         * <code>double stiffness = 16;</code>
         */
        @SuppressWarnings("all")
        private void clearStiffness() {
            stiffness_ = 0D;
        }

        private long rr_;

        /**
         * <code>int64 rr = 17;</code>
         *
         * @return The rr.
         */
        @Override
        public long getRr() {
            return rr_;
        }

        /**
         * <code>int64 rr = 17;</code>
         *
         * @param value The rr to set.
         */
        @SuppressWarnings("all")
        private void setRr(long value) {
            rr_ = value;
        }

        /**
         * <code>int64 rr = 17;</code>
         */
        @SuppressWarnings("all")
        private void clearRr() {
            rr_ = 0L;
        }

        private int bitField0_;
        private EncodedValue encodedValue_;

        /**
         * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
         *
         * @return Whether the encodedValue field is set.
         */
        @Override
        public boolean hasEncodedValue() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
         *
         * @return The encodedValue.
         */
        @Override
        public EncodedValue getEncodedValue() {
            EncodedValue result = encodedValue_;
            return (EncodedValue) ((result == null) ? EncodedValue.getDefaultInstance() : result);
        }

        /**
         * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
         */
        @SuppressWarnings("all")
        private void setEncodedValue(EncodedValue value) {
            Objects.requireNonNull(value);
            encodedValue_ = value;
            bitField0_ |= 0x00000001;
        }

        /**
         * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
         */
        @SuppressWarnings("all")
        private void mergeEncodedValue(EncodedValue value) {
            Objects.requireNonNull(value);
            EncodedValue curent = encodedValue_;
            if (curent != null && curent != EncodedValue.getDefaultInstance()) {
                encodedValue_ =
                        EncodedValue.newBuilder(encodedValue_).mergeFrom(value).buildPartial();
            } else {
                encodedValue_ = value;
            }
            bitField0_ |= 0x00000001;
        }

        /**
         * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
         */
        @SuppressWarnings("all")
        private void clearEncodedValue() {
            encodedValue_ = null;
            bitField0_ = (bitField0_ & ~0x00000001);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static LordezaMetrics parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(LordezaMetrics prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<LordezaMetrics, Builder> implements
                LordezaMetricsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>double power = 1;</code>
             *
             * @return The power.
             */
            @Override
            public double getPower() {
                return instance.getPower();
            }

            /**
             * <code>double power = 1;</code>
             *
             * @param value The power to set.
             * @return This builder for chaining.
             */
            public Builder setPower(double value) {
                copyOnWrite();
                instance.setPower(value);
                return this;
            }

            /**
             * <code>double power = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPower() {

                copyOnWrite();
                instance.clearPower();
                return this;
            }

            /**
             * <code>double horizontal_power = 2;</code>
             *
             * @return The horizontalPower.
             */
            @Override
            public double getHorizontalPower() {
                return instance.getHorizontalPower();
            }

            /**
             * <code>double horizontal_power = 2;</code>
             *
             * @param value The horizontalPower to set.
             * @return This builder for chaining.
             */
            public Builder setHorizontalPower(double value) {
                copyOnWrite();
                instance.setHorizontalPower(value);
                return this;
            }

            /**
             * <code>double horizontal_power = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearHorizontalPower() {

                copyOnWrite();
                instance.clearHorizontalPower();
                return this;
            }

            /**
             * <code>double elevation_power = 3;</code>
             *
             * @return The elevationPower.
             */
            @Override
            public double getElevationPower() {
                return instance.getElevationPower();
            }

            /**
             * <code>double elevation_power = 3;</code>
             *
             * @param value The elevationPower to set.
             * @return This builder for chaining.
             */
            public Builder setElevationPower(double value) {
                copyOnWrite();
                instance.setElevationPower(value);
                return this;
            }

            /**
             * <code>double elevation_power = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearElevationPower() {

                copyOnWrite();
                instance.clearElevationPower();
                return this;
            }

            /**
             * <code>double air_power = 4;</code>
             *
             * @return The airPower.
             */
            @Override
            public double getAirPower() {
                return instance.getAirPower();
            }

            /**
             * <code>double air_power = 4;</code>
             *
             * @param value The airPower to set.
             * @return This builder for chaining.
             */
            public Builder setAirPower(double value) {
                copyOnWrite();
                instance.setAirPower(value);
                return this;
            }

            /**
             * <code>double air_power = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearAirPower() {

                copyOnWrite();
                instance.clearAirPower();
                return this;
            }

            /**
             * <code>double vertical_power = 5;</code>
             *
             * @return The verticalPower.
             */
            @Override
            public double getVerticalPower() {
                return instance.getVerticalPower();
            }

            /**
             * <code>double vertical_power = 5;</code>
             *
             * @param value The verticalPower to set.
             * @return This builder for chaining.
             */
            public Builder setVerticalPower(double value) {
                copyOnWrite();
                instance.setVerticalPower(value);
                return this;
            }

            /**
             * <code>double vertical_power = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearVerticalPower() {

                copyOnWrite();
                instance.clearVerticalPower();
                return this;
            }

            /**
             * <code>double impact = 13;</code>
             *
             * @return The impact.
             */
            @Override
            public double getImpact() {
                return instance.getImpact();
            }

            /**
             * <code>double impact = 13;</code>
             *
             * @param value The impact to set.
             * @return This builder for chaining.
             */
            public Builder setImpact(double value) {
                copyOnWrite();
                instance.setImpact(value);
                return this;
            }

            /**
             * <code>double impact = 13;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearImpact() {

                copyOnWrite();
                instance.clearImpact();
                return this;
            }

            /**
             * <code>double vertical_oscillation = 14;</code>
             *
             * @return The verticalOscillation.
             */
            @Override
            public double getVerticalOscillation() {
                return instance.getVerticalOscillation();
            }

            /**
             * <code>double vertical_oscillation = 14;</code>
             *
             * @param value The verticalOscillation to set.
             * @return This builder for chaining.
             */
            public Builder setVerticalOscillation(double value) {
                copyOnWrite();
                instance.setVerticalOscillation(value);
                return this;
            }

            /**
             * <code>double vertical_oscillation = 14;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearVerticalOscillation() {

                copyOnWrite();
                instance.clearVerticalOscillation();
                return this;
            }

            /**
             * <code>double ground_contact_time = 15;</code>
             *
             * @return The groundContactTime.
             */
            @Override
            public double getGroundContactTime() {
                return instance.getGroundContactTime();
            }

            /**
             * <code>double ground_contact_time = 15;</code>
             *
             * @param value The groundContactTime to set.
             * @return This builder for chaining.
             */
            public Builder setGroundContactTime(double value) {
                copyOnWrite();
                instance.setGroundContactTime(value);
                return this;
            }

            /**
             * <code>double ground_contact_time = 15;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGroundContactTime() {

                copyOnWrite();
                instance.clearGroundContactTime();
                return this;
            }

            /**
             * <code>double stiffness = 16;</code>
             *
             * @return The stiffness.
             */
            @Override
            public double getStiffness() {
                return instance.getStiffness();
            }

            /**
             * <code>double stiffness = 16;</code>
             *
             * @param value The stiffness to set.
             * @return This builder for chaining.
             */
            public Builder setStiffness(double value) {
                copyOnWrite();
                instance.setStiffness(value);
                return this;
            }

            /**
             * <code>double stiffness = 16;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearStiffness() {

                copyOnWrite();
                instance.clearStiffness();
                return this;
            }

            /**
             * <code>int64 rr = 17;</code>
             *
             * @return The rr.
             */
            @Override
            public long getRr() {
                return instance.getRr();
            }

            /**
             * <code>int64 rr = 17;</code>
             *
             * @param value The rr to set.
             * @return This builder for chaining.
             */
            public Builder setRr(long value) {
                copyOnWrite();
                instance.setRr(value);
                return this;
            }

            /**
             * <code>int64 rr = 17;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearRr() {

                copyOnWrite();
                instance.clearRr();
                return this;
            }

            /**
             * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
             *
             * @return Whether the encodedValue field is set.
             */
            @Override
            public boolean hasEncodedValue() {
                return instance.hasEncodedValue();
            }

            /**
             * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
             *
             * @return The encodedValue.
             */
            @Override
            public EncodedValue getEncodedValue() {
                return instance.getEncodedValue();
            }

            /**
             * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
             */
            public Builder setEncodedValue(EncodedValue value) {
                copyOnWrite();
                instance.setEncodedValue(value);
                return this;
            }

            /**
             * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
             */
            public Builder setEncodedValue(
                    EncodedValue.Builder builderForValue) {
                copyOnWrite();
                instance.setEncodedValue(builderForValue.build());
                return this;
            }

            /**
             * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
             */
            public Builder mergeEncodedValue(EncodedValue value) {
                copyOnWrite();
                instance.mergeEncodedValue(value);
                return this;
            }

            /**
             * <code>LordezaMetrics.EncodedValue encoded_value = 18;</code>
             */
            public Builder clearEncodedValue() {
                copyOnWrite();
                instance.clearEncodedValue();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LordezaMetrics();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "power_",
                            "horizontalPower_",
                            "elevationPower_",
                            "airPower_",
                            "verticalPower_",
                            "impact_",
                            "verticalOscillation_",
                            "groundContactTime_",
                            "stiffness_",
                            "rr_",
                            "encodedValue_",
                    };
                    String info =
                            "\u0000\u000b\u0000\u0001\u0001\u0012\u000b\u0000" +
                                    "\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000" +
                                    "\u0004\u0000\u0005\u0000\r\u0000\u000e\u0000\u000f" +
                                    "\u0000\u0010\u0000\u0011\u0002\u0012\u1009\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LordezaMetrics> parser = PARSER;
                    if (parser == null) {
                        synchronized (LordezaMetrics.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LordezaMetrics>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<LordezaMetrics> PARSER;

        @SuppressWarnings("all")
        public static LordezaMetrics getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<LordezaMetrics> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface DeviceMetricsOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>double distance = 1;</code>
         *
         * @return The distance.
         */
        double getDistance();

        /**
         * <code>double elevation = 2;</code>
         *
         * @return The elevation.
         */
        double getElevation();

        /**
         * <code>double speed = 3;</code>
         *
         * @return The speed.
         */
        double getSpeed();

        /**
         * <code>double temperature = 4;</code>
         *
         * @return The temperature.
         */
        double getTemperature();

        /**
         * <code>double humidity = 5;</code>
         *
         * @return The humidity.
         */
        double getHumidity();
    }

    public static final class DeviceMetrics extends GeneratedMessageLite<DeviceMetrics, DeviceMetrics.Builder> implements
            DeviceMetricsOrBuilder {
        private DeviceMetrics() {
        }

        public static final int DISTANCE_FIELD_NUMBER = 1;
        public static final int ELEVATION_FIELD_NUMBER = 2;
        public static final int SPEED_FIELD_NUMBER = 3;
        public static final int TEMPERATURE_FIELD_NUMBER = 4;
        public static final int HUMIDITY_FIELD_NUMBER = 5;
        private static final DeviceMetrics DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new DeviceMetrics();
            GeneratedMessageLite.registerDefaultInstance(
                    DeviceMetrics.class, DEFAULT_INSTANCE);
        }

        private double distance_;

        /**
         * <code>double distance = 1;</code>
         *
         * @return The distance.
         */
        @Override
        public double getDistance() {
            return distance_;
        }

        /**
         * <code>double distance = 1;</code>
         *
         * @param value The distance to set.
         */
        @SuppressWarnings("all")
        private void setDistance(double value) {
            distance_ = value;
        }

        /**
         * <code>double distance = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearDistance() {
            distance_ = 0D;
        }

        private double elevation_;

        /**
         * <code>double elevation = 2;</code>
         *
         * @return The elevation.
         */
        @Override
        public double getElevation() {
            return elevation_;
        }

        /**
         * <code>double elevation = 2;</code>
         *
         * @param value The elevation to set.
         */
        @SuppressWarnings("all")
        private void setElevation(double value) {
            elevation_ = value;
        }

        /**
         * <code>double elevation = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearElevation() {
            elevation_ = 0D;
        }

        private double speed_;

        /**
         * <code>double speed = 3;</code>
         *
         * @return The speed.
         */
        @Override
        public double getSpeed() {
            return speed_;
        }

        /**
         * <code>double speed = 3;</code>
         *
         * @param value The speed to set.
         */
        @SuppressWarnings("all")
        private void setSpeed(double value) {
            speed_ = value;
        }

        /**
         * <code>double speed = 3;</code>
         */
        @SuppressWarnings("all")
        private void clearSpeed() {
            speed_ = 0D;
        }

        private double temperature_;

        /**
         * <code>double temperature = 4;</code>
         *
         * @return The temperature.
         */
        @Override
        public double getTemperature() {
            return temperature_;
        }

        /**
         * <code>double temperature = 4;</code>
         *
         * @param value The temperature to set.
         */
        @SuppressWarnings("all")
        private void setTemperature(double value) {
            temperature_ = value;
        }

        /**
         * <code>double temperature = 4;</code>
         */
        @SuppressWarnings("all")
        private void clearTemperature() {
            temperature_ = 0D;
        }

        private double humidity_;

        /**
         * <code>double humidity = 5;</code>
         *
         * @return The humidity.
         */
        @Override
        public double getHumidity() {
            return humidity_;
        }

        /**
         * <code>double humidity = 5;</code>
         *
         * @param value The humidity to set.
         */
        @SuppressWarnings("all")
        private void setHumidity(double value) {
            humidity_ = value;
        }

        /**
         * <code>double humidity = 5;</code>
         */
        @SuppressWarnings("all")
        private void clearHumidity() {
            humidity_ = 0D;
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DeviceMetrics parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(DeviceMetrics prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DeviceMetrics, Builder> implements
                DeviceMetricsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>double distance = 1;</code>
             *
             * @return The distance.
             */
            @Override
            public double getDistance() {
                return instance.getDistance();
            }

            /**
             * <code>double distance = 1;</code>
             *
             * @param value The distance to set.
             * @return This builder for chaining.
             */
            public Builder setDistance(double value) {
                copyOnWrite();
                instance.setDistance(value);
                return this;
            }

            /**
             * <code>double distance = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearDistance() {

                copyOnWrite();
                instance.clearDistance();
                return this;
            }

            /**
             * <code>double elevation = 2;</code>
             *
             * @return The elevation.
             */
            @Override
            public double getElevation() {
                return instance.getElevation();
            }

            /**
             * <code>double elevation = 2;</code>
             *
             * @param value The elevation to set.
             * @return This builder for chaining.
             */
            public Builder setElevation(double value) {
                copyOnWrite();
                instance.setElevation(value);
                return this;
            }

            /**
             * <code>double elevation = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearElevation() {

                copyOnWrite();
                instance.clearElevation();
                return this;
            }

            /**
             * <code>double speed = 3;</code>
             *
             * @return The speed.
             */
            @Override
            public double getSpeed() {
                return instance.getSpeed();
            }

            /**
             * <code>double speed = 3;</code>
             *
             * @param value The speed to set.
             * @return This builder for chaining.
             */
            public Builder setSpeed(double value) {
                copyOnWrite();
                instance.setSpeed(value);
                return this;
            }

            /**
             * <code>double speed = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSpeed() {

                copyOnWrite();
                instance.clearSpeed();
                return this;
            }

            /**
             * <code>double temperature = 4;</code>
             *
             * @return The temperature.
             */
            @Override
            public double getTemperature() {
                return instance.getTemperature();
            }

            /**
             * <code>double temperature = 4;</code>
             *
             * @param value The temperature to set.
             * @return This builder for chaining.
             */
            public Builder setTemperature(double value) {
                copyOnWrite();
                instance.setTemperature(value);
                return this;
            }

            /**
             * <code>double temperature = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTemperature() {

                copyOnWrite();
                instance.clearTemperature();
                return this;
            }

            /**
             * <code>double humidity = 5;</code>
             *
             * @return The humidity.
             */
            @Override
            public double getHumidity() {
                return instance.getHumidity();
            }

            /**
             * <code>double humidity = 5;</code>
             *
             * @param value The humidity to set.
             * @return This builder for chaining.
             */
            public Builder setHumidity(double value) {
                copyOnWrite();
                instance.setHumidity(value);
                return this;
            }

            /**
             * <code>double humidity = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearHumidity() {

                copyOnWrite();
                instance.clearHumidity();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DeviceMetrics();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "distance_",
                            "elevation_",
                            "speed_",
                            "temperature_",
                            "humidity_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000" +
                                    "\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000" +
                                    "\u0004\u0000\u0005\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<DeviceMetrics> parser = PARSER;
                    if (parser == null) {
                        synchronized (DeviceMetrics.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DeviceMetrics>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<DeviceMetrics> PARSER;

        @SuppressWarnings("all")
        public static DeviceMetrics getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<DeviceMetrics> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface CommonMetricsOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>double distance = 1;</code>
         *
         * @return The distance.
         */
        double getDistance();

        /**
         * <code>double elevation = 2;</code>
         *
         * @return The elevation.
         */
        double getElevation();

        /**
         * <code>double speed = 3;</code>
         *
         * @return The speed.
         */
        double getSpeed();

        /**
         * <code>double temperature = 4;</code>
         *
         * @return The temperature.
         */
        double getTemperature();

        /**
         * <code>double humidity = 5;</code>
         *
         * @return The humidity.
         */
        double getHumidity();

        /**
         * <code>int32 heart_rate = 6;</code>
         *
         * @return The heartRate.
         */
        int getHeartRate();

        /**
         * <code>int32 cadence = 7;</code>
         *
         * @return The cadence.
         */
        int getCadence();

        /**
         * <code>double stride_length = 8;</code>
         *
         * @return The strideLength.
         */
        double getStrideLength();

        /**
         * <code>double grade = 9;</code>
         *
         * @return The grade.
         */
        double getGrade();

        /**
         * <code>GeoPoint geo_point = 10;</code>
         *
         * @return Whether the geoPoint field is set.
         */
        boolean hasGeoPoint();

        /**
         * <code>GeoPoint geo_point = 10;</code>
         *
         * @return The geoPoint.
         */
        GeoPoint getGeoPoint();
    }

    public static final class CommonMetrics extends GeneratedMessageLite<CommonMetrics, CommonMetrics.Builder> implements
            CommonMetricsOrBuilder {
        private CommonMetrics() {
        }

        public static final int DISTANCE_FIELD_NUMBER = 1;
        public static final int ELEVATION_FIELD_NUMBER = 2;
        public static final int SPEED_FIELD_NUMBER = 3;
        public static final int TEMPERATURE_FIELD_NUMBER = 4;
        public static final int HUMIDITY_FIELD_NUMBER = 5;
        public static final int HEART_RATE_FIELD_NUMBER = 6;
        public static final int CADENCE_FIELD_NUMBER = 7;
        public static final int STRIDE_LENGTH_FIELD_NUMBER = 8;
        public static final int GRADE_FIELD_NUMBER = 9;
        public static final int GEO_POINT_FIELD_NUMBER = 10;
        private static final CommonMetrics DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CommonMetrics();
            GeneratedMessageLite.registerDefaultInstance(
                    CommonMetrics.class, DEFAULT_INSTANCE);
        }

        private double distance_;

        /**
         * <code>double distance = 1;</code>
         *
         * @return The distance.
         */
        @Override
        public double getDistance() {
            return distance_;
        }

        /**
         * <code>double distance = 1;</code>
         *
         * @param value The distance to set.
         */
        @SuppressWarnings("all")
        private void setDistance(double value) {
            distance_ = value;
        }

        /**
         * <code>double distance = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearDistance() {
            distance_ = 0D;
        }

        private double elevation_;

        /**
         * <code>double elevation = 2;</code>
         *
         * @return The elevation.
         */
        @Override
        public double getElevation() {
            return elevation_;
        }

        /**
         * <code>double elevation = 2;</code>
         *
         * @param value The elevation to set.
         */
        @SuppressWarnings("all")
        private void setElevation(double value) {
            elevation_ = value;
        }

        /**
         * <code>double elevation = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearElevation() {
            elevation_ = 0D;
        }

        private double speed_;

        /**
         * <code>double speed = 3;</code>
         *
         * @return The speed.
         */
        @Override
        public double getSpeed() {
            return speed_;
        }

        /**
         * <code>double speed = 3;</code>
         *
         * @param value The speed to set.
         */
        @SuppressWarnings("all")
        private void setSpeed(double value) {
            speed_ = value;
        }

        /**
         * <code>double speed = 3;</code>
         */
        @SuppressWarnings("all")
        private void clearSpeed() {
            speed_ = 0D;
        }

        private double temperature_;

        /**
         * <code>double temperature = 4;</code>
         *
         * @return The temperature.
         */
        @Override
        public double getTemperature() {
            return temperature_;
        }

        /**
         * <code>double temperature = 4;</code>
         *
         * @param value The temperature to set.
         */
        @SuppressWarnings("all")
        private void setTemperature(double value) {
            temperature_ = value;
        }

        /**
         * <code>double temperature = 4;</code>
         */
        @SuppressWarnings("all")
        private void clearTemperature() {
            temperature_ = 0D;
        }

        private double humidity_;

        /**
         * <code>double humidity = 5;</code>
         *
         * @return The humidity.
         */
        @Override
        public double getHumidity() {
            return humidity_;
        }

        /**
         * <code>double humidity = 5;</code>
         *
         * @param value The humidity to set.
         */
        @SuppressWarnings("all")
        private void setHumidity(double value) {
            humidity_ = value;
        }

        /**
         * <code>double humidity = 5;</code>
         */
        @SuppressWarnings("all")
        private void clearHumidity() {
            humidity_ = 0D;
        }

        private int heartRate_;

        /**
         * <code>int32 heart_rate = 6;</code>
         *
         * @return The heartRate.
         */
        @Override
        public int getHeartRate() {
            return heartRate_;
        }

        /**
         * <code>int32 heart_rate = 6;</code>
         *
         * @param value The heartRate to set.
         */
        @SuppressWarnings("all")
        private void setHeartRate(int value) {
            heartRate_ = value;
        }

        /**
         * <code>int32 heart_rate = 6;</code>
         */
        @SuppressWarnings("all")
        private void clearHeartRate() {
            heartRate_ = 0;
        }

        private int cadence_;

        /**
         * <code>int32 cadence = 7;</code>
         *
         * @return The cadence.
         */
        @Override
        public int getCadence() {
            return cadence_;
        }

        /**
         * <code>int32 cadence = 7;</code>
         *
         * @param value The cadence to set.
         */
        @SuppressWarnings("all")
        private void setCadence(int value) {
            cadence_ = value;
        }

        /**
         * <code>int32 cadence = 7;</code>
         */
        @SuppressWarnings("all")
        private void clearCadence() {
            cadence_ = 0;
        }

        private double strideLength_;

        /**
         * <code>double stride_length = 8;</code>
         *
         * @return The strideLength.
         */
        @Override
        public double getStrideLength() {
            return strideLength_;
        }

        /**
         * <code>double stride_length = 8;</code>
         *
         * @param value The strideLength to set.
         */
        @SuppressWarnings("all")
        private void setStrideLength(double value) {
            strideLength_ = value;
        }

        /**
         * <code>double stride_length = 8;</code>
         */
        @SuppressWarnings("all")
        private void clearStrideLength() {
            strideLength_ = 0D;
        }

        private double grade_;

        /**
         * <code>double grade = 9;</code>
         *
         * @return The grade.
         */
        @Override
        public double getGrade() {
            return grade_;
        }

        /**
         * <code>double grade = 9;</code>
         *
         * @param value The grade to set.
         */
        @SuppressWarnings("all")
        private void setGrade(double value) {
            grade_ = value;
        }

        /**
         * <code>double grade = 9;</code>
         */
        @SuppressWarnings("all")
        private void clearGrade() {
            grade_ = 0D;
        }

        private int bitField0_;
        private GeoPoint geoPoint_;

        /**
         * <code>GeoPoint geo_point = 10;</code>
         *
         * @return Whether the geoPoint field is set.
         */
        @Override
        public boolean hasGeoPoint() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>GeoPoint geo_point = 10;</code>
         *
         * @return The geoPoint.
         */
        @Override
        public GeoPoint getGeoPoint() {
            GeoPoint result = geoPoint_;
            return (GeoPoint) ((result == null) ? GeoPoint.getDefaultInstance() : result);
        }

        /**
         * <code>GeoPoint geo_point = 10;</code>
         */
        @SuppressWarnings("all")
        private void setGeoPoint(GeoPoint value) {
            Objects.requireNonNull(value);
            geoPoint_ = value;
            bitField0_ |= 0x00000001;
        }

        /**
         * <code>GeoPoint geo_point = 10;</code>
         */
        @SuppressWarnings("all")
        private void mergeGeoPoint(GeoPoint value) {
            Objects.requireNonNull(value);
            GeoPoint curent = geoPoint_;
            if (curent != null && curent != GeoPoint.getDefaultInstance()) {
                geoPoint_ =
                        GeoPoint.newBuilder(geoPoint_).mergeFrom(value).buildPartial();
            } else {
                geoPoint_ = value;
            }
            bitField0_ |= 0x00000001;
        }

        /**
         * <code>GeoPoint geo_point = 10;</code>
         */
        @SuppressWarnings("all")
        private void clearGeoPoint() {
            geoPoint_ = null;
            bitField0_ = (bitField0_ & ~0x00000001);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static CommonMetrics parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(CommonMetrics prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CommonMetrics, Builder> implements
                CommonMetricsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>double distance = 1;</code>
             *
             * @return The distance.
             */
            @Override
            public double getDistance() {
                return instance.getDistance();
            }

            /**
             * <code>double distance = 1;</code>
             *
             * @param value The distance to set.
             * @return This builder for chaining.
             */
            public Builder setDistance(double value) {
                copyOnWrite();
                instance.setDistance(value);
                return this;
            }

            /**
             * <code>double distance = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearDistance() {

                copyOnWrite();
                instance.clearDistance();
                return this;
            }

            /**
             * <code>double elevation = 2;</code>
             *
             * @return The elevation.
             */
            @Override
            public double getElevation() {
                return instance.getElevation();
            }

            /**
             * <code>double elevation = 2;</code>
             *
             * @param value The elevation to set.
             * @return This builder for chaining.
             */
            public Builder setElevation(double value) {
                copyOnWrite();
                instance.setElevation(value);
                return this;
            }

            /**
             * <code>double elevation = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearElevation() {

                copyOnWrite();
                instance.clearElevation();
                return this;
            }

            /**
             * <code>double speed = 3;</code>
             *
             * @return The speed.
             */
            @Override
            public double getSpeed() {
                return instance.getSpeed();
            }

            /**
             * <code>double speed = 3;</code>
             *
             * @param value The speed to set.
             * @return This builder for chaining.
             */
            public Builder setSpeed(double value) {
                copyOnWrite();
                instance.setSpeed(value);
                return this;
            }

            /**
             * <code>double speed = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSpeed() {

                copyOnWrite();
                instance.clearSpeed();
                return this;
            }

            /**
             * <code>double temperature = 4;</code>
             *
             * @return The temperature.
             */
            @Override
            public double getTemperature() {
                return instance.getTemperature();
            }

            /**
             * <code>double temperature = 4;</code>
             *
             * @param value The temperature to set.
             * @return This builder for chaining.
             */
            public Builder setTemperature(double value) {
                copyOnWrite();
                instance.setTemperature(value);
                return this;
            }

            /**
             * <code>double temperature = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTemperature() {

                copyOnWrite();
                instance.clearTemperature();
                return this;
            }

            /**
             * <code>double humidity = 5;</code>
             *
             * @return The humidity.
             */
            @Override
            public double getHumidity() {
                return instance.getHumidity();
            }

            /**
             * <code>double humidity = 5;</code>
             *
             * @param value The humidity to set.
             * @return This builder for chaining.
             */
            public Builder setHumidity(double value) {
                copyOnWrite();
                instance.setHumidity(value);
                return this;
            }

            /**
             * <code>double humidity = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearHumidity() {

                copyOnWrite();
                instance.clearHumidity();
                return this;
            }

            /**
             * <code>int32 heart_rate = 6;</code>
             *
             * @return The heartRate.
             */
            @Override
            public int getHeartRate() {
                return instance.getHeartRate();
            }

            /**
             * <code>int32 heart_rate = 6;</code>
             *
             * @param value The heartRate to set.
             * @return This builder for chaining.
             */
            public Builder setHeartRate(int value) {
                copyOnWrite();
                instance.setHeartRate(value);
                return this;
            }

            /**
             * <code>int32 heart_rate = 6;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearHeartRate() {

                copyOnWrite();
                instance.clearHeartRate();
                return this;
            }

            /**
             * <code>int32 cadence = 7;</code>
             *
             * @return The cadence.
             */
            @Override
            public int getCadence() {
                return instance.getCadence();
            }

            /**
             * <code>int32 cadence = 7;</code>
             *
             * @param value The cadence to set.
             * @return This builder for chaining.
             */
            public Builder setCadence(int value) {
                copyOnWrite();
                instance.setCadence(value);
                return this;
            }

            /**
             * <code>int32 cadence = 7;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCadence() {

                copyOnWrite();
                instance.clearCadence();
                return this;
            }

            /**
             * <code>double stride_length = 8;</code>
             *
             * @return The strideLength.
             */
            @Override
            public double getStrideLength() {
                return instance.getStrideLength();
            }

            /**
             * <code>double stride_length = 8;</code>
             *
             * @param value The strideLength to set.
             * @return This builder for chaining.
             */
            public Builder setStrideLength(double value) {
                copyOnWrite();
                instance.setStrideLength(value);
                return this;
            }

            /**
             * <code>double stride_length = 8;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearStrideLength() {

                copyOnWrite();
                instance.clearStrideLength();
                return this;
            }

            /**
             * <code>double grade = 9;</code>
             *
             * @return The grade.
             */
            @Override
            public double getGrade() {
                return instance.getGrade();
            }

            /**
             * <code>double grade = 9;</code>
             *
             * @param value The grade to set.
             * @return This builder for chaining.
             */
            public Builder setGrade(double value) {
                copyOnWrite();
                instance.setGrade(value);
                return this;
            }

            /**
             * <code>double grade = 9;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGrade() {

                copyOnWrite();
                instance.clearGrade();
                return this;
            }

            /**
             * <code>GeoPoint geo_point = 10;</code>
             *
             * @return Whether the geoPoint field is set.
             */
            @Override
            public boolean hasGeoPoint() {
                return instance.hasGeoPoint();
            }

            /**
             * <code>GeoPoint geo_point = 10;</code>
             *
             * @return The geoPoint.
             */
            @Override
            public GeoPoint getGeoPoint() {
                return instance.getGeoPoint();
            }

            /**
             * <code>GeoPoint geo_point = 10;</code>
             */
            public Builder setGeoPoint(GeoPoint value) {
                copyOnWrite();
                instance.setGeoPoint(value);
                return this;
            }

            /**
             * <code>GeoPoint geo_point = 10;</code>
             */
            public Builder setGeoPoint(
                    GeoPoint.Builder builderForValue) {
                copyOnWrite();
                instance.setGeoPoint(builderForValue.build());
                return this;
            }

            /**
             * <code>GeoPoint geo_point = 10;</code>
             */
            public Builder mergeGeoPoint(GeoPoint value) {
                copyOnWrite();
                instance.mergeGeoPoint(value);
                return this;
            }

            /**
             * <code>GeoPoint geo_point = 10;</code>
             */
            public Builder clearGeoPoint() {
                copyOnWrite();
                instance.clearGeoPoint();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CommonMetrics();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "distance_",
                            "elevation_",
                            "speed_",
                            "temperature_",
                            "humidity_",
                            "heartRate_",
                            "cadence_",
                            "strideLength_",
                            "grade_",
                            "geoPoint_",
                    };
                    String info =
                            "\u0000\n\u0000\u0001\u0001\n\n\u0000" +
                                    "\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000" +
                                    "\u0004\u0000\u0005\u0000\u0006\u0004\u0007\u0004" +
                                    "\b\u0000\t\u0000\n\u1009\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<CommonMetrics> parser = PARSER;
                    if (parser == null) {
                        synchronized (CommonMetrics.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<CommonMetrics>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<CommonMetrics> PARSER;

        @SuppressWarnings("all")
        public static CommonMetrics getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<CommonMetrics> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface LapInfoOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>LapTriggerType trigger = 1;</code>
         *
         * @return The enum numeric value on the wire for trigger.
         */
        int getTriggerValue();

        /**
         * <code>LapTriggerType trigger = 1;</code>
         *
         * @return The trigger.
         */
        LapTriggerType getTrigger();

        /**
         * <code>int64 workout_step = 2;</code>
         *
         * @return The workoutStep.
         */
        long getWorkoutStep();
    }

    public static final class LapInfo extends GeneratedMessageLite<LapInfo, LapInfo.Builder> implements
            LapInfoOrBuilder {
        private LapInfo() {
        }

        public static final int TRIGGER_FIELD_NUMBER = 1;
        public static final int WORKOUT_STEP_FIELD_NUMBER = 2;
        private static final LapInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new LapInfo();
            GeneratedMessageLite.registerDefaultInstance(
                    LapInfo.class, DEFAULT_INSTANCE);
        }

        private int trigger_;

        /**
         * <code>LapTriggerType trigger = 1;</code>
         *
         * @return The enum numeric value on the wire for trigger.
         */
        @Override
        public int getTriggerValue() {
            return trigger_;
        }

        /**
         * <code>LapTriggerType trigger = 1;</code>
         *
         * @return The trigger.
         */
        @Override
        public LapTriggerType getTrigger() {
            LapTriggerType result = LapTriggerType.forNumber(trigger_);
            return result == null ? LapTriggerType.UNRECOGNIZED : result;
        }

        /**
         * <code>LapTriggerType trigger = 1;</code>
         *
         * @param value The enum numeric value on the wire for trigger to set.
         */
        @SuppressWarnings("all")
        private void setTriggerValue(int value) {
            trigger_ = value;
        }

        /**
         * <code>LapTriggerType trigger = 1;</code>
         *
         * @param value The trigger to set.
         */
        @SuppressWarnings("all")
        private void setTrigger(LapTriggerType value) {
            trigger_ = value.getNumber();
        }

        /**
         * <code>LapTriggerType trigger = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearTrigger() {
            trigger_ = 0;
        }

        private long workoutStep_;

        /**
         * <code>int64 workout_step = 2;</code>
         *
         * @return The workoutStep.
         */
        @Override
        public long getWorkoutStep() {
            return workoutStep_;
        }

        /**
         * <code>int64 workout_step = 2;</code>
         *
         * @param value The workoutStep to set.
         */
        @SuppressWarnings("all")
        private void setWorkoutStep(long value) {
            workoutStep_ = value;
        }

        /**
         * <code>int64 workout_step = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearWorkoutStep() {
            workoutStep_ = 0L;
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LapInfo parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static LapInfo parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static LapInfo parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(LapInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<LapInfo, Builder> implements
                LapInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>LapTriggerType trigger = 1;</code>
             *
             * @return The enum numeric value on the wire for trigger.
             */
            @Override
            public int getTriggerValue() {
                return instance.getTriggerValue();
            }

            /**
             * <code>LapTriggerType trigger = 1;</code>
             *
             * @param value The enum numeric value on the wire for trigger to set.
             * @return This builder for chaining.
             */
            public Builder setTriggerValue(int value) {
                copyOnWrite();
                instance.setTriggerValue(value);
                return this;
            }

            /**
             * <code>LapTriggerType trigger = 1;</code>
             *
             * @return The trigger.
             */
            @Override
            public LapTriggerType getTrigger() {
                return instance.getTrigger();
            }

            /**
             * <code>LapTriggerType trigger = 1;</code>
             *
             * @param value The trigger to set.
             * @return This builder for chaining.
             */
            public Builder setTrigger(LapTriggerType value) {
                copyOnWrite();
                instance.setTrigger(value);
                return this;
            }

            /**
             * <code>LapTriggerType trigger = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTrigger() {

                copyOnWrite();
                instance.clearTrigger();
                return this;
            }

            /**
             * <code>int64 workout_step = 2;</code>
             *
             * @return The workoutStep.
             */
            @Override
            public long getWorkoutStep() {
                return instance.getWorkoutStep();
            }

            /**
             * <code>int64 workout_step = 2;</code>
             *
             * @param value The workoutStep to set.
             * @return This builder for chaining.
             */
            public Builder setWorkoutStep(long value) {
                copyOnWrite();
                instance.setWorkoutStep(value);
                return this;
            }

            /**
             * <code>int64 workout_step = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearWorkoutStep() {

                copyOnWrite();
                instance.clearWorkoutStep();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LapInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "trigger_",
                            "workoutStep_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000" +
                                    "\u0000\u0000\u0001\f\u0002\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LapInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (LapInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LapInfo>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<LapInfo> PARSER;

        @SuppressWarnings("all")
        public static LapInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<LapInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface DataPointOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>.google.protobuf.Timestamp timestamp = 1;</code>
         *
         * @return Whether the timestamp field is set.
         */
        boolean hasTimestamp();

        /**
         * <code>.google.protobuf.Timestamp timestamp = 1;</code>
         *
         * @return The timestamp.
         */
        Timestamp getTimestamp();

        /**
         * <code>CommonMetrics common_metrics = 2;</code>
         *
         * @return Whether the commonMetrics field is set.
         */
        boolean hasCommonMetrics();

        /**
         * <code>CommonMetrics common_metrics = 2;</code>
         *
         * @return The commonMetrics.
         */
        CommonMetrics getCommonMetrics();

        /**
         * <code>LordezaMetrics lordeza_metrics = 3;</code>
         *
         * @return Whether the lordezaMetrics field is set.
         */
        boolean hasLordezaMetrics();

        /**
         * <code>LordezaMetrics lordeza_metrics = 3;</code>
         *
         * @return The lordezaMetrics.
         */
        LordezaMetrics getLordezaMetrics();

        /**
         * <code>DeviceMetrics device_metrics = 4;</code>
         *
         * @return Whether the deviceMetrics field is set.
         */
        boolean hasDeviceMetrics();

        /**
         * <code>DeviceMetrics device_metrics = 4;</code>
         *
         * @return The deviceMetrics.
         */
        DeviceMetrics getDeviceMetrics();

        /**
         * <code>DuoMetrics duo_metrics = 5;</code>
         *
         * @return Whether the duoMetrics field is set.
         */
        boolean hasDuoMetrics();

        /**
         * <code>DuoMetrics duo_metrics = 5;</code>
         *
         * @return The duoMetrics.
         */
        DuoMetrics getDuoMetrics();

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @return A list containing the events.
         */
        List<DataPoint.EventType> getEventsList();

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @return The count of events.
         */
        int getEventsCount();

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param index The index of the element to return.
         * @return The events at the given index.
         */
        DataPoint.EventType getEvents(int index);

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @return A list containing the enum numeric values on the wire for events.
         */
        List<Integer>
        getEventsValueList();

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param index The index of the value to return.
         * @return The enum numeric value on the wire of events at the given index.
         */
        int getEventsValue(int index);

        /**
         * <code>LapInfo lap_info = 7;</code>
         *
         * @return Whether the lapInfo field is set.
         */
        boolean hasLapInfo();

        /**
         * <code>LapInfo lap_info = 7;</code>
         *
         * @return The lapInfo.
         */
        LapInfo getLapInfo();
    }

    public static final class DataPoint extends GeneratedMessageLite<DataPoint, DataPoint.Builder> implements
            DataPointOrBuilder {
        private DataPoint() {
            events_ = emptyIntList();
        }

        public enum EventType
                implements Internal.EnumLite {
            /**
             * <code>UNKNOWN = 0;</code>
             */
            UNKNOWN(0),
            /**
             * <code>START = 1;</code>
             */
            START(1),
            /**
             * <code>STOP = 2;</code>
             */
            STOP(2),
            /**
             * <code>LAP = 3;</code>
             */
            LAP(3),
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>UNKNOWN = 0;</code>
             */
            public static final int UNKNOWN_VALUE = 0;
            /**
             * <code>START = 1;</code>
             */
            public static final int START_VALUE = 1;
            /**
             * <code>STOP = 2;</code>
             */
            public static final int STOP_VALUE = 2;
            /**
             * <code>LAP = 3;</code>
             */
            public static final int LAP_VALUE = 3;

            @Override
            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            /**
             * @param value The number of the enum to look for.
             * @return The enum associated with the given number.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static EventType valueOf(int value) {
                return forNumber(value);
            }

            public static EventType forNumber(int value) {
                return switch (value) {
                    case 0 -> UNKNOWN;
                    case 1 -> START;
                    case 2 -> STOP;
                    case 3 -> LAP;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<EventType> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<EventType> internalValueMap = new Internal.EnumLiteMap<EventType>() {
                @Override
                public EventType findValueByNumber(int number) {
                    return EventType.forNumber(number);
                }
            };

            public static Internal.EnumVerifier internalGetVerifier() {
                return EventTypeVerifier.INSTANCE;
            }

            private static final class EventTypeVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new EventTypeVerifier();

                @Override
                public boolean isInRange(int number) {
                    return EventType.forNumber(number) != null;
                }
            }

            private final int value;

            EventType(int value) {
                this.value = value;
            }
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 1;
        public static final int COMMON_METRICS_FIELD_NUMBER = 2;
        public static final int LORDEZA_METRICS_FIELD_NUMBER = 3;
        public static final int DEVICE_METRICS_FIELD_NUMBER = 4;
        public static final int DUO_METRICS_FIELD_NUMBER = 5;
        public static final int EVENTS_FIELD_NUMBER = 6;
        public static final int LAP_INFO_FIELD_NUMBER = 7;
        private static final DataPoint DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new DataPoint();
            GeneratedMessageLite.registerDefaultInstance(
                    DataPoint.class, DEFAULT_INSTANCE);
        }

        private int bitField0_;
        private Timestamp timestamp_;

        /**
         * <code>.google.protobuf.Timestamp timestamp = 1;</code>
         *
         * @return Whether the timestamp field is set.
         */
        @Override
        public boolean hasTimestamp() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 1;</code>
         *
         * @return The timestamp.
         */
        @Override
        public Timestamp getTimestamp() {
            Timestamp result = timestamp_;
            return (Timestamp) ((result == null) ? Timestamp.getDefaultInstance() : result);
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 1;</code>
         */
        @SuppressWarnings("all")
        private void setTimestamp(Timestamp value) {
            Objects.requireNonNull(value);
            timestamp_ = value;
            bitField0_ |= 0x00000001;
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 1;</code>
         */
        @SuppressWarnings("all")
        private void mergeTimestamp(Timestamp value) {
            Objects.requireNonNull(value);
            Timestamp curent = timestamp_;
            if (curent != null && curent != Timestamp.getDefaultInstance()) {
                timestamp_ =
                        Timestamp.newBuilder(timestamp_).mergeFrom(value).buildPartial();
            } else {
                timestamp_ = value;
            }
            bitField0_ |= 0x00000001;
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearTimestamp() {
            timestamp_ = null;
            bitField0_ = (bitField0_ & ~0x00000001);
        }

        private CommonMetrics commonMetrics_;

        /**
         * <code>CommonMetrics common_metrics = 2;</code>
         *
         * @return Whether the commonMetrics field is set.
         */
        @Override
        public boolean hasCommonMetrics() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>CommonMetrics common_metrics = 2;</code>
         *
         * @return The commonMetrics.
         */
        @Override
        public CommonMetrics getCommonMetrics() {
            CommonMetrics result = commonMetrics_;
            return (CommonMetrics) ((result == null) ? CommonMetrics.getDefaultInstance() : result);
        }

        /**
         * <code>CommonMetrics common_metrics = 2;</code>
         */
        @SuppressWarnings("all")
        private void setCommonMetrics(CommonMetrics value) {
            Objects.requireNonNull(value);
            commonMetrics_ = value;
            bitField0_ |= 0x00000002;
        }

        /**
         * <code>CommonMetrics common_metrics = 2;</code>
         */
        @SuppressWarnings("all")
        private void mergeCommonMetrics(CommonMetrics value) {
            Objects.requireNonNull(value);
            CommonMetrics curent = commonMetrics_;
            if (curent != null && curent != CommonMetrics.getDefaultInstance()) {
                commonMetrics_ =
                        CommonMetrics.newBuilder(commonMetrics_).mergeFrom(value).buildPartial();
            } else {
                commonMetrics_ = value;
            }
            bitField0_ |= 0x00000002;
        }

        /**
         * <code>CommonMetrics common_metrics = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearCommonMetrics() {
            commonMetrics_ = null;
            bitField0_ = (bitField0_ & ~0x00000002);
        }

        private LordezaMetrics lordezaMetrics_;

        /**
         * <code>LordezaMetrics lordeza_metrics = 3;</code>
         *
         * @return Whether the lordezaMetrics field is set.
         */
        @Override
        public boolean hasLordezaMetrics() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * <code>LordezaMetrics lordeza_metrics = 3;</code>
         *
         * @return The lordezaMetrics.
         */
        @Override
        public LordezaMetrics getLordezaMetrics() {
            LordezaMetrics result = lordezaMetrics_;
            return (LordezaMetrics) ((result == null) ? LordezaMetrics.getDefaultInstance() : result);
        }

        /**
         * <code>LordezaMetrics lordeza_metrics = 3;</code>
         */
        @SuppressWarnings("all")
        private void setLordezaMetrics(LordezaMetrics value) {
            Objects.requireNonNull(value);
            lordezaMetrics_ = value;
            bitField0_ |= 0x00000004;
        }

        /**
         * <code>LordezaMetrics lordeza_metrics = 3;</code>
         */
        @SuppressWarnings("all")
        private void mergeLordezaMetrics(LordezaMetrics value) {
            Objects.requireNonNull(value);
            LordezaMetrics curent = lordezaMetrics_;
            if (curent != null && curent != LordezaMetrics.getDefaultInstance()) {
                lordezaMetrics_ =
                        LordezaMetrics.newBuilder(lordezaMetrics_).mergeFrom(value).buildPartial();
            } else {
                lordezaMetrics_ = value;
            }
            bitField0_ |= 0x00000004;
        }

        /**
         * <code>LordezaMetrics lordeza_metrics = 3;</code>
         */
        @SuppressWarnings("all")
        private void clearLordezaMetrics() {
            lordezaMetrics_ = null;
            bitField0_ = (bitField0_ & ~0x00000004);
        }

        private DeviceMetrics deviceMetrics_;

        /**
         * <code>DeviceMetrics device_metrics = 4;</code>
         *
         * @return Whether the deviceMetrics field is set.
         */
        @Override
        public boolean hasDeviceMetrics() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * <code>DeviceMetrics device_metrics = 4;</code>
         *
         * @return The deviceMetrics.
         */
        @Override
        public DeviceMetrics getDeviceMetrics() {
            DeviceMetrics result = deviceMetrics_;
            return (DeviceMetrics) ((result == null) ? DeviceMetrics.getDefaultInstance() : result);
        }

        /**
         * <code>DeviceMetrics device_metrics = 4;</code>
         */
        @SuppressWarnings("all")
        private void setDeviceMetrics(DeviceMetrics value) {
            Objects.requireNonNull(value);
            deviceMetrics_ = value;
            bitField0_ |= 0x00000008;
        }

        /**
         * <code>DeviceMetrics device_metrics = 4;</code>
         */
        @SuppressWarnings("all")
        private void mergeDeviceMetrics(DeviceMetrics value) {
            Objects.requireNonNull(value);
            DeviceMetrics curent = deviceMetrics_;
            if (curent != null && curent != DeviceMetrics.getDefaultInstance()) {
                deviceMetrics_ =
                        DeviceMetrics.newBuilder(deviceMetrics_).mergeFrom(value).buildPartial();
            } else {
                deviceMetrics_ = value;
            }
            bitField0_ |= 0x00000008;
        }

        /**
         * <code>DeviceMetrics device_metrics = 4;</code>
         */
        @SuppressWarnings("all")
        private void clearDeviceMetrics() {
            deviceMetrics_ = null;
            bitField0_ = (bitField0_ & ~0x00000008);
        }

        private DuoMetrics duoMetrics_;

        /**
         * <code>DuoMetrics duo_metrics = 5;</code>
         *
         * @return Whether the duoMetrics field is set.
         */
        @Override
        public boolean hasDuoMetrics() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * <code>DuoMetrics duo_metrics = 5;</code>
         *
         * @return The duoMetrics.
         */
        @Override
        public DuoMetrics getDuoMetrics() {
            DuoMetrics result = duoMetrics_;
            return (DuoMetrics) ((result == null) ? DuoMetrics.getDefaultInstance() : result);
        }

        /**
         * <code>DuoMetrics duo_metrics = 5;</code>
         */
        @SuppressWarnings("all")
        private void setDuoMetrics(DuoMetrics value) {
            Objects.requireNonNull(value);
            duoMetrics_ = value;
            bitField0_ |= 0x00000010;
        }

        /**
         * <code>DuoMetrics duo_metrics = 5;</code>
         */
        @SuppressWarnings("all")
        private void mergeDuoMetrics(DuoMetrics value) {
            Objects.requireNonNull(value);
            DuoMetrics curent = duoMetrics_;
            if (curent != null && curent != DuoMetrics.getDefaultInstance()) {
                duoMetrics_ =
                        DuoMetrics.newBuilder(duoMetrics_).mergeFrom(value).buildPartial();
            } else {
                duoMetrics_ = value;
            }
            bitField0_ |= 0x00000010;
        }

        /**
         * <code>DuoMetrics duo_metrics = 5;</code>
         */
        @SuppressWarnings("all")
        private void clearDuoMetrics() {
            duoMetrics_ = null;
            bitField0_ = (bitField0_ & ~0x00000010);
        }

        private Internal.IntList events_;

        private static final Internal.ListAdapter.Converter<
                Integer, EventType> events_converter_ =
                new Internal.ListAdapter.Converter<Integer, EventType>() {
                    @Override
                    public EventType convert(Integer from) {
                        EventType result = EventType.forNumber(from);
                        return result == null ? EventType.UNRECOGNIZED : result;
                    }
                };

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @return A list containing the events.
         */
        @Override
        public List<EventType> getEventsList() {
            return new Internal.ListAdapter<Integer, EventType>(events_, events_converter_);
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @return The count of events.
         */
        @Override
        public int getEventsCount() {
            return events_.size();
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param index The index of the element to return.
         * @return The events at the given index.
         */
        @Override
        public EventType getEvents(int index) {
            EventType result = EventType.forNumber(events_.getInt(index));
            return result == null ? EventType.UNRECOGNIZED : result;
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @return A list containing the enum numeric values on the wire for events.
         */
        @Override
        public List<Integer> getEventsValueList() {
            return events_;
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param index The index of the value to return.
         * @return The enum numeric value on the wire of events at the given index.
         */
        @Override
        public int getEventsValue(int index) {
            return events_.getInt(index);
        }

        private void ensureEventsIsMutable() {
            Internal.IntList tmp = events_;
            if (!tmp.isModifiable()) {
                events_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param index The index.
         */
        @SuppressWarnings("all")
        private void setEvents(
                int index,
                EventType value) {
            Objects.requireNonNull(value);
            ensureEventsIsMutable();
            events_.setInt(index, value.getNumber());
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param value The events to add.
         */
        @SuppressWarnings("all")
        private void addEvents(
                EventType value) {
            Objects.requireNonNull(value);
            ensureEventsIsMutable();
            events_.addInt(value.getNumber());
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param values The events to add.
         */
        @SuppressWarnings("all")
        private void addAllEvents(
                Iterable<? extends EventType> values) {
            ensureEventsIsMutable();
            for (EventType value : values) {
                events_.addInt(value.getNumber());
            }
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         */
        @SuppressWarnings("all")
        private void clearEvents() {
            events_ = emptyIntList();
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param index The index to set the value at.
         * @param value The enum numeric value on the wire for events to set.
         */
        @SuppressWarnings("all")
        private void setEventsValue(int index, int value) {
            ensureEventsIsMutable();
            events_.setInt(index, value);
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param value The enum numeric value on the wire for events to add.
         */
        @SuppressWarnings("all")
        private void addEventsValue(int value) {
            ensureEventsIsMutable();
            events_.addInt(value);
        }

        /**
         * <code>repeated DataPoint.EventType events = 6;</code>
         *
         * @param values The enum numeric values on the wire for events to add.
         */
        @SuppressWarnings("all")
        private void addAllEventsValue(Iterable<Integer> values) {
            ensureEventsIsMutable();
            for (int value : values) {
                events_.addInt(value);
            }
        }

        private LapInfo lapInfo_;

        /**
         * <code>LapInfo lap_info = 7;</code>
         *
         * @return Whether the lapInfo field is set.
         */
        @Override
        public boolean hasLapInfo() {
            return ((bitField0_ & 0x00000020) != 0);
        }

        /**
         * <code>LapInfo lap_info = 7;</code>
         *
         * @return The lapInfo.
         */
        @Override
        public LapInfo getLapInfo() {
            LapInfo result = lapInfo_;
            return (LapInfo) ((result == null) ? LapInfo.getDefaultInstance() : result);
        }

        /**
         * <code>LapInfo lap_info = 7;</code>
         */
        @SuppressWarnings("all")
        private void setLapInfo(LapInfo value) {
            Objects.requireNonNull(value);
            lapInfo_ = value;
            bitField0_ |= 0x00000020;
        }

        /**
         * <code>LapInfo lap_info = 7;</code>
         */
        @SuppressWarnings("all")
        private void mergeLapInfo(LapInfo value) {
            Objects.requireNonNull(value);
            LapInfo curent = lapInfo_;
            if (curent != null && curent != LapInfo.getDefaultInstance()) {
                lapInfo_ =
                        LapInfo.newBuilder(lapInfo_).mergeFrom(value).buildPartial();
            } else {
                lapInfo_ = value;
            }
            bitField0_ |= 0x00000020;
        }

        /**
         * <code>LapInfo lap_info = 7;</code>
         */
        @SuppressWarnings("all")
        private void clearLapInfo() {
            lapInfo_ = null;
            bitField0_ = (bitField0_ & ~0x00000020);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DataPoint parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DataPoint parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static DataPoint parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(DataPoint prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DataPoint, Builder> implements
                DataPointOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 1;</code>
             *
             * @return Whether the timestamp field is set.
             */
            @Override
            public boolean hasTimestamp() {
                return instance.hasTimestamp();
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 1;</code>
             *
             * @return The timestamp.
             */
            @Override
            public Timestamp getTimestamp() {
                return instance.getTimestamp();
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 1;</code>
             */
            public Builder setTimestamp(Timestamp value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 1;</code>
             */
            public Builder setTimestamp(
                    Timestamp.Builder builderForValue) {
                copyOnWrite();
                instance.setTimestamp(builderForValue.build());
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 1;</code>
             */
            public Builder mergeTimestamp(Timestamp value) {
                copyOnWrite();
                instance.mergeTimestamp(value);
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 1;</code>
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            /**
             * <code>CommonMetrics common_metrics = 2;</code>
             *
             * @return Whether the commonMetrics field is set.
             */
            @Override
            public boolean hasCommonMetrics() {
                return instance.hasCommonMetrics();
            }

            /**
             * <code>CommonMetrics common_metrics = 2;</code>
             *
             * @return The commonMetrics.
             */
            @Override
            public CommonMetrics getCommonMetrics() {
                return instance.getCommonMetrics();
            }

            /**
             * <code>CommonMetrics common_metrics = 2;</code>
             */
            public Builder setCommonMetrics(CommonMetrics value) {
                copyOnWrite();
                instance.setCommonMetrics(value);
                return this;
            }

            /**
             * <code>CommonMetrics common_metrics = 2;</code>
             */
            public Builder setCommonMetrics(
                    CommonMetrics.Builder builderForValue) {
                copyOnWrite();
                instance.setCommonMetrics(builderForValue.build());
                return this;
            }

            /**
             * <code>CommonMetrics common_metrics = 2;</code>
             */
            public Builder mergeCommonMetrics(CommonMetrics value) {
                copyOnWrite();
                instance.mergeCommonMetrics(value);
                return this;
            }

            /**
             * <code>CommonMetrics common_metrics = 2;</code>
             */
            public Builder clearCommonMetrics() {
                copyOnWrite();
                instance.clearCommonMetrics();
                return this;
            }

            /**
             * <code>LordezaMetrics lordeza_metrics = 3;</code>
             *
             * @return Whether the lordezaMetrics field is set.
             */
            @Override
            public boolean hasLordezaMetrics() {
                return instance.hasLordezaMetrics();
            }

            /**
             * <code>LordezaMetrics lordeza_metrics = 3;</code>
             *
             * @return The lordezaMetrics.
             */
            @Override
            public LordezaMetrics getLordezaMetrics() {
                return instance.getLordezaMetrics();
            }

            /**
             * <code>LordezaMetrics lordeza_metrics = 3;</code>
             */
            public Builder setLordezaMetrics(LordezaMetrics value) {
                copyOnWrite();
                instance.setLordezaMetrics(value);
                return this;
            }

            /**
             * <code>LordezaMetrics lordeza_metrics = 3;</code>
             */
            public Builder setLordezaMetrics(
                    LordezaMetrics.Builder builderForValue) {
                copyOnWrite();
                instance.setLordezaMetrics(builderForValue.build());
                return this;
            }

            /**
             * <code>LordezaMetrics lordeza_metrics = 3;</code>
             */
            public Builder mergeLordezaMetrics(LordezaMetrics value) {
                copyOnWrite();
                instance.mergeLordezaMetrics(value);
                return this;
            }

            /**
             * <code>LordezaMetrics lordeza_metrics = 3;</code>
             */
            public Builder clearLordezaMetrics() {
                copyOnWrite();
                instance.clearLordezaMetrics();
                return this;
            }

            /**
             * <code>DeviceMetrics device_metrics = 4;</code>
             *
             * @return Whether the deviceMetrics field is set.
             */
            @Override
            public boolean hasDeviceMetrics() {
                return instance.hasDeviceMetrics();
            }

            /**
             * <code>DeviceMetrics device_metrics = 4;</code>
             *
             * @return The deviceMetrics.
             */
            @Override
            public DeviceMetrics getDeviceMetrics() {
                return instance.getDeviceMetrics();
            }

            /**
             * <code>DeviceMetrics device_metrics = 4;</code>
             */
            public Builder setDeviceMetrics(DeviceMetrics value) {
                copyOnWrite();
                instance.setDeviceMetrics(value);
                return this;
            }

            /**
             * <code>DeviceMetrics device_metrics = 4;</code>
             */
            public Builder setDeviceMetrics(
                    DeviceMetrics.Builder builderForValue) {
                copyOnWrite();
                instance.setDeviceMetrics(builderForValue.build());
                return this;
            }

            /**
             * <code>DeviceMetrics device_metrics = 4;</code>
             */
            public Builder mergeDeviceMetrics(DeviceMetrics value) {
                copyOnWrite();
                instance.mergeDeviceMetrics(value);
                return this;
            }

            /**
             * <code>DeviceMetrics device_metrics = 4;</code>
             */
            public Builder clearDeviceMetrics() {
                copyOnWrite();
                instance.clearDeviceMetrics();
                return this;
            }

            /**
             * <code>DuoMetrics duo_metrics = 5;</code>
             *
             * @return Whether the duoMetrics field is set.
             */
            @Override
            public boolean hasDuoMetrics() {
                return instance.hasDuoMetrics();
            }

            /**
             * <code>DuoMetrics duo_metrics = 5;</code>
             *
             * @return The duoMetrics.
             */
            @Override
            public DuoMetrics getDuoMetrics() {
                return instance.getDuoMetrics();
            }

            /**
             * <code>DuoMetrics duo_metrics = 5;</code>
             */
            public Builder setDuoMetrics(DuoMetrics value) {
                copyOnWrite();
                instance.setDuoMetrics(value);
                return this;
            }

            /**
             * <code>DuoMetrics duo_metrics = 5;</code>
             */
            public Builder setDuoMetrics(
                    DuoMetrics.Builder builderForValue) {
                copyOnWrite();
                instance.setDuoMetrics(builderForValue.build());
                return this;
            }

            /**
             * <code>DuoMetrics duo_metrics = 5;</code>
             */
            public Builder mergeDuoMetrics(DuoMetrics value) {
                copyOnWrite();
                instance.mergeDuoMetrics(value);
                return this;
            }

            /**
             * <code>DuoMetrics duo_metrics = 5;</code>
             */
            public Builder clearDuoMetrics() {
                copyOnWrite();
                instance.clearDuoMetrics();
                return this;
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @return A list containing the events.
             */
            @Override
            public List<EventType> getEventsList() {
                return instance.getEventsList();
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @return The count of events.
             */
            @Override
            public int getEventsCount() {
                return instance.getEventsCount();
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param index The index of the element to return.
             * @return The events at the given index.
             */
            @Override
            public EventType getEvents(int index) {
                return instance.getEvents(index);
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param index The index to set the value at.
             * @param value The events to set.
             * @return This builder for chaining.
             */
            public Builder setEvents(
                    int index,
                    EventType value) {
                copyOnWrite();
                instance.setEvents(index, value);
                return this;
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param value The events to add.
             * @return This builder for chaining.
             */
            public Builder addEvents(
                    EventType value) {
                copyOnWrite();
                instance.addEvents(value);
                return this;
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param values The events to add.
             * @return This builder for chaining.
             */
            public Builder addAllEvents(
                    Iterable<? extends EventType> values) {
                copyOnWrite();
                instance.addAllEvents(values);
                return this;
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearEvents() {
                copyOnWrite();
                instance.clearEvents();
                return this;
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @return A list containing the enum numeric values on the wire for events.
             */
            @Override
            public List<Integer>
            getEventsValueList() {
                return Collections.unmodifiableList(instance.getEventsValueList());
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param index The index of the value to return.
             * @return The enum numeric value on the wire of events at the given index.
             */
            @Override
            public int getEventsValue(int index) {
                return instance.getEventsValue(index);
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param index The index to set the value at.
             * @param value The enum numeric value on the wire for events to set.
             * @return This builder for chaining.
             */
            public Builder setEventsValue(
                    int index, int value) {
                copyOnWrite();
                instance.setEventsValue(index, value);
                return this;
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param value The enum numeric value on the wire for events to add.
             * @return This builder for chaining.
             */
            public Builder addEventsValue(int value) {
                copyOnWrite();
                instance.addEventsValue(value);
                return this;
            }

            /**
             * <code>repeated DataPoint.EventType events = 6;</code>
             *
             * @param values The enum numeric values on the wire for events to add.
             * @return This builder for chaining.
             */
            public Builder addAllEventsValue(
                    Iterable<Integer> values) {
                copyOnWrite();
                instance.addAllEventsValue(values);
                return this;
            }

            /**
             * <code>LapInfo lap_info = 7;</code>
             *
             * @return Whether the lapInfo field is set.
             */
            @Override
            public boolean hasLapInfo() {
                return instance.hasLapInfo();
            }

            /**
             * <code>LapInfo lap_info = 7;</code>
             *
             * @return The lapInfo.
             */
            @Override
            public LapInfo getLapInfo() {
                return instance.getLapInfo();
            }

            /**
             * <code>LapInfo lap_info = 7;</code>
             */
            public Builder setLapInfo(LapInfo value) {
                copyOnWrite();
                instance.setLapInfo(value);
                return this;
            }

            /**
             * <code>LapInfo lap_info = 7;</code>
             */
            public Builder setLapInfo(
                    LapInfo.Builder builderForValue) {
                copyOnWrite();
                instance.setLapInfo(builderForValue.build());
                return this;
            }

            /**
             * <code>LapInfo lap_info = 7;</code>
             */
            public Builder mergeLapInfo(LapInfo value) {
                copyOnWrite();
                instance.mergeLapInfo(value);
                return this;
            }

            /**
             * <code>LapInfo lap_info = 7;</code>
             */
            public Builder clearLapInfo() {
                copyOnWrite();
                instance.clearLapInfo();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DataPoint();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "timestamp_",
                            "commonMetrics_",
                            "lordezaMetrics_",
                            "deviceMetrics_",
                            "duoMetrics_",
                            "events_",
                            "lapInfo_",
                    };
                    String info =
                            "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000" +
                                    "\u0001\u0000\u0001\u1009\u0000\u0002\u1009\u0001" +
                                    "\u0003\u1009\u0002\u0004\u1009\u0003\u0005\u1009" +
                                    "\u0004\u0006,\u0007\u1009\u0005";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<DataPoint> parser = PARSER;
                    if (parser == null) {
                        synchronized (DataPoint.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DataPoint>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<DataPoint> PARSER;

        @SuppressWarnings("all")
        public static DataPoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<DataPoint> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface WatchInfoOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>string manufacturer = 1;</code>
         *
         * @return The manufacturer.
         */
        String getManufacturer();

        /**
         * <code>string manufacturer = 1;</code>
         *
         * @return The bytes for manufacturer.
         */
        ByteString getManufacturerBytes();

        /**
         * <code>string product_id = 2;</code>
         *
         * @return The productId.
         */
        String getProductId();

        /**
         * <code>string product_id = 2;</code>
         *
         * @return The bytes for productId.
         */
        ByteString getProductIdBytes();

        /**
         * <code>string serial_number = 3;</code>
         *
         * @return The serialNumber.
         */
        String getSerialNumber();

        /**
         * <code>string serial_number = 3;</code>
         *
         * @return The bytes for serialNumber.
         */
        ByteString getSerialNumberBytes();
    }

    public static final class WatchInfo extends GeneratedMessageLite<WatchInfo, WatchInfo.Builder> implements
            WatchInfoOrBuilder {
        private WatchInfo() {
            manufacturer_ = "";
            productId_ = "";
            serialNumber_ = "";
        }

        public static final int MANUFACTURER_FIELD_NUMBER = 1;
        public static final int PRODUCT_ID_FIELD_NUMBER = 2;
        public static final int SERIAL_NUMBER_FIELD_NUMBER = 3;
        private static final WatchInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new WatchInfo();
            GeneratedMessageLite.registerDefaultInstance(
                    WatchInfo.class, DEFAULT_INSTANCE);
        }

        private String manufacturer_;

        /**
         * <code>string manufacturer = 1;</code>
         *
         * @return The manufacturer.
         */
        @Override
        public String getManufacturer() {
            return manufacturer_;
        }

        /**
         * <code>string manufacturer = 1;</code>
         *
         * @return The bytes for manufacturer.
         */
        @Override
        public ByteString getManufacturerBytes() {
            return ByteString.copyFromUtf8(manufacturer_);
        }

        /**
         * <code>string manufacturer = 1;</code>
         *
         * @param value The manufacturer to set.
         */
        @SuppressWarnings("all")
        private void setManufacturer(String value) {
            Objects.requireNonNull(value);
            manufacturer_ = value;
        }

        /**
         * <code>string manufacturer = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearManufacturer() {
            manufacturer_ = getDefaultInstance().getManufacturer();
        }

        /**
         * <code>string manufacturer = 1;</code>
         *
         * @param value The bytes for manufacturer to set.
         */
        @SuppressWarnings("all")
        private void setManufacturerBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            manufacturer_ = value.toStringUtf8();
        }

        private String productId_;

        /**
         * <code>string product_id = 2;</code>
         *
         * @return The productId.
         */
        @Override
        public String getProductId() {
            return productId_;
        }

        /**
         * <code>string product_id = 2;</code>
         *
         * @return The bytes for productId.
         */
        @Override
        public ByteString getProductIdBytes() {
            return ByteString.copyFromUtf8(productId_);
        }

        /**
         * <code>string product_id = 2;</code>
         *
         * @param value The productId to set.
         */
        @SuppressWarnings("all")
        private void setProductId(String value) {
            Objects.requireNonNull(value);
            productId_ = value;
        }

        /**
         * <code>string product_id = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearProductId() {
            productId_ = getDefaultInstance().getProductId();
        }

        /**
         * <code>string product_id = 2;</code>
         *
         * @param value The bytes for productId to set.
         */
        @SuppressWarnings("all")
        private void setProductIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            productId_ = value.toStringUtf8();
        }

        private String serialNumber_;

        /**
         * <code>string serial_number = 3;</code>
         *
         * @return The serialNumber.
         */
        @Override
        public String getSerialNumber() {
            return serialNumber_;
        }

        /**
         * <code>string serial_number = 3;</code>
         *
         * @return The bytes for serialNumber.
         */
        @Override
        public ByteString getSerialNumberBytes() {
            return ByteString.copyFromUtf8(serialNumber_);
        }

        /**
         * <code>string serial_number = 3;</code>
         *
         * @param value The serialNumber to set.
         */
        @SuppressWarnings("all")
        private void setSerialNumber(String value) {
            Objects.requireNonNull(value);
            serialNumber_ = value;
        }

        /**
         * <code>string serial_number = 3;</code>
         */
        @SuppressWarnings("all")
        private void clearSerialNumber() {
            serialNumber_ = getDefaultInstance().getSerialNumber();
        }

        /**
         * <code>string serial_number = 3;</code>
         *
         * @param value The bytes for serialNumber to set.
         */
        @SuppressWarnings("all")
        private void setSerialNumberBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            serialNumber_ = value.toStringUtf8();
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static WatchInfo parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(WatchInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<WatchInfo, Builder> implements
                WatchInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>string manufacturer = 1;</code>
             *
             * @return The manufacturer.
             */
            @Override
            public String getManufacturer() {
                return instance.getManufacturer();
            }

            /**
             * <code>string manufacturer = 1;</code>
             *
             * @return The bytes for manufacturer.
             */
            @Override
            public ByteString getManufacturerBytes() {
                return instance.getManufacturerBytes();
            }

            /**
             * <code>string manufacturer = 1;</code>
             *
             * @param value The manufacturer to set.
             * @return This builder for chaining.
             */
            public Builder setManufacturer(
                    String value) {
                copyOnWrite();
                instance.setManufacturer(value);
                return this;
            }

            /**
             * <code>string manufacturer = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearManufacturer() {
                copyOnWrite();
                instance.clearManufacturer();
                return this;
            }

            /**
             * <code>string manufacturer = 1;</code>
             *
             * @param value The bytes for manufacturer to set.
             * @return This builder for chaining.
             */
            public Builder setManufacturerBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setManufacturerBytes(value);
                return this;
            }

            /**
             * <code>string product_id = 2;</code>
             *
             * @return The productId.
             */
            @Override
            public String getProductId() {
                return instance.getProductId();
            }

            /**
             * <code>string product_id = 2;</code>
             *
             * @return The bytes for productId.
             */
            @Override
            public ByteString getProductIdBytes() {
                return instance.getProductIdBytes();
            }

            /**
             * <code>string product_id = 2;</code>
             *
             * @param value The productId to set.
             * @return This builder for chaining.
             */
            public Builder setProductId(
                    String value) {
                copyOnWrite();
                instance.setProductId(value);
                return this;
            }

            /**
             * <code>string product_id = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearProductId() {
                copyOnWrite();
                instance.clearProductId();
                return this;
            }

            /**
             * <code>string product_id = 2;</code>
             *
             * @param value The bytes for productId to set.
             * @return This builder for chaining.
             */
            public Builder setProductIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setProductIdBytes(value);
                return this;
            }

            /**
             * <code>string serial_number = 3;</code>
             *
             * @return The serialNumber.
             */
            @Override
            public String getSerialNumber() {
                return instance.getSerialNumber();
            }

            /**
             * <code>string serial_number = 3;</code>
             *
             * @return The bytes for serialNumber.
             */
            @Override
            public ByteString getSerialNumberBytes() {
                return instance.getSerialNumberBytes();
            }

            /**
             * <code>string serial_number = 3;</code>
             *
             * @param value The serialNumber to set.
             * @return This builder for chaining.
             */
            public Builder setSerialNumber(
                    String value) {
                copyOnWrite();
                instance.setSerialNumber(value);
                return this;
            }

            /**
             * <code>string serial_number = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSerialNumber() {
                copyOnWrite();
                instance.clearSerialNumber();
                return this;
            }

            /**
             * <code>string serial_number = 3;</code>
             *
             * @param value The bytes for serialNumber to set.
             * @return This builder for chaining.
             */
            public Builder setSerialNumberBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSerialNumberBytes(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WatchInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "manufacturer_",
                            "productId_",
                            "serialNumber_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000" +
                                    "\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<WatchInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (WatchInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<WatchInfo>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<WatchInfo> PARSER;

        @SuppressWarnings("all")
        public static WatchInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<WatchInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ActivityRecordOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>ActivityType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        int getTypeValue();

        /**
         * <code>ActivityType type = 1;</code>
         *
         * @return The type.
         */
        ActivityType getType();

        /**
         * <code>string source = 2;</code>
         *
         * @return The source.
         */
        String getSource();

        /**
         * <code>string source = 2;</code>
         *
         * @return The bytes for source.
         */
        ByteString getSourceBytes();

        /**
         * <code>int64 workout_id = 3;</code>
         *
         * @return Whether the workoutId field is set.
         */
        boolean hasWorkoutId();

        /**
         * <code>int64 workout_id = 3;</code>
         *
         * @return The workoutId.
         */
        long getWorkoutId();

        /**
         * <code>int64 event_id = 4;</code>
         *
         * @return Whether the eventId field is set.
         */
        boolean hasEventId();

        /**
         * <code>int64 event_id = 4;</code>
         *
         * @return The eventId.
         */
        long getEventId();

        /**
         * <code>string timezone = 5;</code>
         *
         * @return The timezone.
         */
        String getTimezone();

        /**
         * <code>string timezone = 5;</code>
         *
         * @return The bytes for timezone.
         */
        ByteString getTimezoneBytes();

        /**
         * <code>.google.protobuf.Timestamp timestamp = 6;</code>
         *
         * @return Whether the timestamp field is set.
         */
        boolean hasTimestamp();

        /**
         * <code>.google.protobuf.Timestamp timestamp = 6;</code>
         *
         * @return The timestamp.
         */
        Timestamp getTimestamp();

        /**
         * <code>.google.protobuf.Timestamp start_time = 7;</code>
         *
         * @return Whether the startTime field is set.
         */
        boolean hasStartTime();

        /**
         * <code>.google.protobuf.Timestamp start_time = 7;</code>
         *
         * @return The startTime.
         */
        Timestamp getStartTime();

        /**
         * <code>RecordingMode recording_mode = 8;</code>
         *
         * @return The enum numeric value on the wire for recordingMode.
         */
        int getRecordingModeValue();

        /**
         * <code>RecordingMode recording_mode = 8;</code>
         *
         * @return The recordingMode.
         */
        RecordingMode getRecordingMode();

        /**
         * <code>string surface_type = 9;</code>
         *
         * @return The surfaceType.
         */
        String getSurfaceType();

        /**
         * <code>string surface_type = 9;</code>
         *
         * @return The bytes for surfaceType.
         */
        ByteString getSurfaceTypeBytes();

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        List<DataPoint>
        getDataList();

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        DataPoint getData(int index);

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        int getDataCount();

        /**
         * <code>int64 encoded_metrics_version = 11;</code>
         *
         * @return The encodedMetricsVersion.
         */
        long getEncodedMetricsVersion();

        /**
         * <code>WatchInfo watch_info = 12;</code>
         *
         * @return Whether the watchInfo field is set.
         */
        boolean hasWatchInfo();

        /**
         * <code>WatchInfo watch_info = 12;</code>
         *
         * @return The watchInfo.
         */
        WatchInfo getWatchInfo();
    }

    public static final class ActivityRecord extends GeneratedMessageLite<ActivityRecord, ActivityRecord.Builder> implements
            ActivityRecordOrBuilder {
        private ActivityRecord() {
            source_ = "";
            timezone_ = "";
            surfaceType_ = "";
            data_ = emptyProtobufList();
        }

        private static final ActivityRecord DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ActivityRecord();
            GeneratedMessageLite.registerDefaultInstance(
                    ActivityRecord.class, DEFAULT_INSTANCE);
        }

        private int bitField0_;
        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;

        /**
         * <code>ActivityType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return type_;
        }

        /**
         * <code>ActivityType type = 1;</code>
         *
         * @return The type.
         */
        @Override
        public ActivityType getType() {
            ActivityType result = ActivityType.forNumber(type_);
            return result == null ? ActivityType.UNRECOGNIZED : result;
        }

        /**
         * <code>ActivityType type = 1;</code>
         *
         * @param value The enum numeric value on the wire for type to set.
         */
        @SuppressWarnings("all")
        private void setTypeValue(int value) {
            type_ = value;
        }

        /**
         * <code>ActivityType type = 1;</code>
         *
         * @param value The type to set.
         */
        @SuppressWarnings("all")
        private void setType(ActivityType value) {
            type_ = value.getNumber();
        }

        /**
         * <code>ActivityType type = 1;</code>
         */
        @SuppressWarnings("all")
        private void clearType() {
            type_ = 0;
        }

        public static final int SOURCE_FIELD_NUMBER = 2;
        private String source_;

        /**
         * <code>string source = 2;</code>
         *
         * @return The source.
         */
        @Override
        public String getSource() {
            return source_;
        }

        /**
         * <code>string source = 2;</code>
         *
         * @return The bytes for source.
         */
        @Override
        public ByteString getSourceBytes() {
            return ByteString.copyFromUtf8(source_);
        }

        /**
         * <code>string source = 2;</code>
         *
         * @param value The source to set.
         */
        @SuppressWarnings("all")
        private void setSource(String value) {
            Objects.requireNonNull(value);
            source_ = value;
        }

        /**
         * <code>string source = 2;</code>
         */
        @SuppressWarnings("all")
        private void clearSource() {
            source_ = getDefaultInstance().getSource();
        }

        /**
         * <code>string source = 2;</code>
         *
         * @param value The bytes for source to set.
         */
        @SuppressWarnings("all")
        private void setSourceBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            source_ = value.toStringUtf8();
        }

        public static final int WORKOUT_ID_FIELD_NUMBER = 3;
        private long workoutId_;

        /**
         * <code>int64 workout_id = 3;</code>
         *
         * @return Whether the workoutId field is set.
         */
        @Override
        public boolean hasWorkoutId() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>int64 workout_id = 3;</code>
         *
         * @return The workoutId.
         */
        @Override
        public long getWorkoutId() {
            return workoutId_;
        }

        /**
         * <code>int64 workout_id = 3;</code>
         *
         * @param value The workoutId to set.
         */
        @SuppressWarnings("all")
        private void setWorkoutId(long value) {
            bitField0_ |= 0x00000001;
            workoutId_ = value;
        }

        /**
         * <code>int64 workout_id = 3;</code>
         */
        @SuppressWarnings("all")
        private void clearWorkoutId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            workoutId_ = 0L;
        }

        public static final int EVENT_ID_FIELD_NUMBER = 4;
        private long eventId_;

        /**
         * <code>int64 event_id = 4;</code>
         *
         * @return Whether the eventId field is set.
         */
        @Override
        public boolean hasEventId() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>int64 event_id = 4;</code>
         *
         * @return The eventId.
         */
        @Override
        public long getEventId() {
            return eventId_;
        }

        /**
         * <code>int64 event_id = 4;</code>
         *
         * @param value The eventId to set.
         */
        @SuppressWarnings("all")
        private void setEventId(long value) {
            bitField0_ |= 0x00000002;
            eventId_ = value;
        }

        /**
         * <code>int64 event_id = 4;</code>
         */
        @SuppressWarnings("all")
        private void clearEventId() {
            bitField0_ = (bitField0_ & ~0x00000002);
            eventId_ = 0L;
        }

        public static final int TIMEZONE_FIELD_NUMBER = 5;
        private String timezone_;

        /**
         * <code>string timezone = 5;</code>
         *
         * @return The timezone.
         */
        @Override
        public String getTimezone() {
            return timezone_;
        }

        /**
         * <code>string timezone = 5;</code>
         *
         * @return The bytes for timezone.
         */
        @Override
        public ByteString getTimezoneBytes() {
            return ByteString.copyFromUtf8(timezone_);
        }

        /**
         * <code>string timezone = 5;</code>
         *
         * @param value The timezone to set.
         */
        @SuppressWarnings("all")
        private void setTimezone(String value) {
            Objects.requireNonNull(value);
            timezone_ = value;
        }

        /**
         * <code>string timezone = 5;</code>
         */
        @SuppressWarnings("all")
        private void clearTimezone() {
            timezone_ = getDefaultInstance().getTimezone();
        }

        /**
         * <code>string timezone = 5;</code>
         *
         * @param value The bytes for timezone to set.
         */
        @SuppressWarnings("all")
        private void setTimezoneBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            timezone_ = value.toStringUtf8();
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 6;
        private Timestamp timestamp_;

        /**
         * <code>.google.protobuf.Timestamp timestamp = 6;</code>
         *
         * @return Whether the timestamp field is set.
         */
        @Override
        public boolean hasTimestamp() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 6;</code>
         *
         * @return The timestamp.
         */
        @Override
        public Timestamp getTimestamp() {
            Timestamp result = timestamp_;
            return (Timestamp) ((result == null) ? Timestamp.getDefaultInstance() : result);
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 6;</code>
         */
        @SuppressWarnings("all")
        private void setTimestamp(Timestamp value) {
            Objects.requireNonNull(value);
            timestamp_ = value;
            bitField0_ |= 0x00000004;
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 6;</code>
         */
        @SuppressWarnings("all")
        private void mergeTimestamp(Timestamp value) {
            Objects.requireNonNull(value);
            Timestamp curent = timestamp_;
            if (curent != null && curent != Timestamp.getDefaultInstance()) {
                timestamp_ =
                        Timestamp.newBuilder(timestamp_).mergeFrom(value).buildPartial();
            } else {
                timestamp_ = value;
            }
            bitField0_ |= 0x00000004;
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 6;</code>
         */
        @SuppressWarnings("all")
        private void clearTimestamp() {
            timestamp_ = null;
            bitField0_ = (bitField0_ & ~0x00000004);
        }

        public static final int START_TIME_FIELD_NUMBER = 7;
        private Timestamp startTime_;

        /**
         * <code>.google.protobuf.Timestamp start_time = 7;</code>
         *
         * @return Whether the startTime field is set.
         */
        @Override
        public boolean hasStartTime() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * <code>.google.protobuf.Timestamp start_time = 7;</code>
         *
         * @return The startTime.
         */
        @Override
        public Timestamp getStartTime() {
            Timestamp result = startTime_;
            return (Timestamp) ((result == null) ? Timestamp.getDefaultInstance() : result);
        }

        /**
         * <code>.google.protobuf.Timestamp start_time = 7;</code>
         */
        @SuppressWarnings("all")
        private void setStartTime(Timestamp value) {
            Objects.requireNonNull(value);
            startTime_ = value;
            bitField0_ |= 0x00000008;
        }

        /**
         * <code>.google.protobuf.Timestamp start_time = 7;</code>
         */
        @SuppressWarnings("all")
        private void mergeStartTime(Timestamp value) {
            Objects.requireNonNull(value);
            Timestamp curent = startTime_;
            if (curent != null && curent != Timestamp.getDefaultInstance()) {
                startTime_ =
                        Timestamp.newBuilder(startTime_).mergeFrom(value).buildPartial();
            } else {
                startTime_ = value;
            }
            bitField0_ |= 0x00000008;
        }

        /**
         * <code>.google.protobuf.Timestamp start_time = 7;</code>
         */
        @SuppressWarnings("all")
        private void clearStartTime() {
            startTime_ = null;
            bitField0_ = (bitField0_ & ~0x00000008);
        }

        public static final int RECORDING_MODE_FIELD_NUMBER = 8;
        private int recordingMode_;

        /**
         * <code>RecordingMode recording_mode = 8;</code>
         *
         * @return The enum numeric value on the wire for recordingMode.
         */
        @Override
        public int getRecordingModeValue() {
            return recordingMode_;
        }

        /**
         * <code>RecordingMode recording_mode = 8;</code>
         *
         * @return The recordingMode.
         */
        @Override
        public RecordingMode getRecordingMode() {
            RecordingMode result = RecordingMode.forNumber(recordingMode_);
            return result == null ? RecordingMode.UNRECOGNIZED : result;
        }

        /**
         * <code>RecordingMode recording_mode = 8;</code>
         *
         * @param value The enum numeric value on the wire for recordingMode to set.
         */
        @SuppressWarnings("all")
        private void setRecordingModeValue(int value) {
            recordingMode_ = value;
        }

        /**
         * <code>RecordingMode recording_mode = 8;</code>
         *
         * @param value The recordingMode to set.
         */
        @SuppressWarnings("all")
        private void setRecordingMode(RecordingMode value) {
            recordingMode_ = value.getNumber();
        }

        /**
         * <code>RecordingMode recording_mode = 8;</code>
         */
        @SuppressWarnings("all")
        private void clearRecordingMode() {
            recordingMode_ = 0;
        }

        public static final int SURFACE_TYPE_FIELD_NUMBER = 9;
        private String surfaceType_;

        /**
         * <code>string surface_type = 9;</code>
         *
         * @return The surfaceType.
         */
        @Override
        public String getSurfaceType() {
            return surfaceType_;
        }

        /**
         * <code>string surface_type = 9;</code>
         *
         * @return The bytes for surfaceType.
         */
        @Override
        public ByteString getSurfaceTypeBytes() {
            return ByteString.copyFromUtf8(surfaceType_);
        }

        /**
         * <code>string surface_type = 9;</code>
         *
         * @param value The surfaceType to set.
         */
        @SuppressWarnings("all")
        private void setSurfaceType(String value) {
            Objects.requireNonNull(value);
            surfaceType_ = value;
        }

        /**
         * <code>string surface_type = 9;</code>
         */
        @SuppressWarnings("all")
        private void clearSurfaceType() {
            surfaceType_ = getDefaultInstance().getSurfaceType();
        }

        /**
         * <code>string surface_type = 9;</code>
         *
         * @param value The bytes for surfaceType to set.
         */
        @SuppressWarnings("all")
        private void setSurfaceTypeBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            surfaceType_ = value.toStringUtf8();
        }

        public static final int DATA_FIELD_NUMBER = 10;
        private Internal.ProtobufList<DataPoint> data_;

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @Override
        public List<DataPoint>
        getDataList() {
            return data_;
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        public List<? extends DataPointOrBuilder>
        getDataOrBuilderList() {
            return data_;
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @Override
        public int getDataCount() {
            return data_.size();
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @Override
        public DataPoint getData(int index) {
            return data_.get(index);
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        public DataPointOrBuilder getDataOrBuilder(
                int index) {
            return data_.get(index);
        }

        private void ensureDataIsMutable() {
            Internal.ProtobufList<DataPoint> tmp = data_;
            if (!tmp.isModifiable()) {
                data_ =
                        GeneratedMessageLite
                                .mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @SuppressWarnings("all")
        private void setData(
                int index, DataPoint value) {
            Objects.requireNonNull(value);
            ensureDataIsMutable();
            data_.set(index, value);
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @SuppressWarnings("all")
        private void addData(DataPoint value) {
            Objects.requireNonNull(value);
            ensureDataIsMutable();
            data_.add(value);
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @SuppressWarnings("all")
        private void addData(
                int index, DataPoint value) {
            Objects.requireNonNull(value);
            ensureDataIsMutable();
            data_.add(index, value);
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @SuppressWarnings("all")
        private void addAllData(
                Iterable<? extends DataPoint> values) {
            ensureDataIsMutable();
            AbstractMessageLite.addAll(
                    values, data_);
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @SuppressWarnings("all")
        private void clearData() {
            data_ = emptyProtobufList();
        }

        /**
         * <code>repeated DataPoint data = 10;</code>
         */
        @SuppressWarnings("all")
        private void removeData(int index) {
            ensureDataIsMutable();
            data_.remove(index);
        }

        public static final int ENCODED_METRICS_VERSION_FIELD_NUMBER = 11;
        private long encodedMetricsVersion_;

        /**
         * <code>int64 encoded_metrics_version = 11;</code>
         *
         * @return The encodedMetricsVersion.
         */
        @Override
        public long getEncodedMetricsVersion() {
            return encodedMetricsVersion_;
        }

        /**
         * <code>int64 encoded_metrics_version = 11;</code>
         *
         * @param value The encodedMetricsVersion to set.
         */
        @SuppressWarnings("all")
        private void setEncodedMetricsVersion(long value) {
            encodedMetricsVersion_ = value;
        }

        /**
         * <code>int64 encoded_metrics_version = 11;</code>
         */
        @SuppressWarnings("all")
        private void clearEncodedMetricsVersion() {
            encodedMetricsVersion_ = 0L;
        }

        public static final int WATCH_INFO_FIELD_NUMBER = 12;
        private WatchInfo watchInfo_;

        /**
         * <code>WatchInfo watch_info = 12;</code>
         *
         * @return Whether the watchInfo field is set.
         */
        @Override
        public boolean hasWatchInfo() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * <code>WatchInfo watch_info = 12;</code>
         *
         * @return The watchInfo.
         */
        @Override
        public WatchInfo getWatchInfo() {
            WatchInfo result = watchInfo_;
            return (WatchInfo) ((result == null) ? WatchInfo.getDefaultInstance() : result);
        }

        /**
         * <code>WatchInfo watch_info = 12;</code>
         */
        @SuppressWarnings("all")
        private void setWatchInfo(WatchInfo value) {
            Objects.requireNonNull(value);
            watchInfo_ = value;
            bitField0_ |= 0x00000010;
        }

        /**
         * <code>WatchInfo watch_info = 12;</code>
         */
        @SuppressWarnings("all")
        private void mergeWatchInfo(WatchInfo value) {
            Objects.requireNonNull(value);
            WatchInfo curent = watchInfo_;
            if (curent != null && curent != WatchInfo.getDefaultInstance()) {
                watchInfo_ =
                        WatchInfo.newBuilder(watchInfo_).mergeFrom(value).buildPartial();
            } else {
                watchInfo_ = value;
            }
            bitField0_ |= 0x00000010;
        }

        /**
         * <code>WatchInfo watch_info = 12;</code>
         */
        @SuppressWarnings("all")
        private void clearWatchInfo() {
            watchInfo_ = null;
            bitField0_ = (bitField0_ & ~0x00000010);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(
                @SuppressWarnings("all") ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(
                @SuppressWarnings("all") ByteBuffer data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(
                @SuppressWarnings("all") ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(
                @SuppressWarnings("all") ByteString data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(@SuppressWarnings("all") byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(
                @SuppressWarnings("all") byte[] data,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseDelimitedFrom(@SuppressWarnings("all") InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseDelimitedFrom(
                @SuppressWarnings("all") InputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(@SuppressWarnings("all") CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        @SuppressWarnings("all")
        public static ActivityRecord parseFrom(
                @SuppressWarnings("all") CodedInputStream input,
                @SuppressWarnings("all") ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        @SuppressWarnings("all")
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("all")
        public static Builder newBuilder(ActivityRecord prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ActivityRecord, Builder> implements
                ActivityRecordOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>ActivityType type = 1;</code>
             *
             * @return The enum numeric value on the wire for type.
             */
            @Override
            public int getTypeValue() {
                return instance.getTypeValue();
            }

            /**
             * <code>ActivityType type = 1;</code>
             *
             * @param value The enum numeric value on the wire for type to set.
             * @return This builder for chaining.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }

            /**
             * <code>ActivityType type = 1;</code>
             *
             * @return The type.
             */
            @Override
            public ActivityType getType() {
                return instance.getType();
            }

            /**
             * <code>ActivityType type = 1;</code>
             *
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(ActivityType value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            /**
             * <code>ActivityType type = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * <code>string source = 2;</code>
             *
             * @return The source.
             */
            @Override
            public String getSource() {
                return instance.getSource();
            }

            /**
             * <code>string source = 2;</code>
             *
             * @return The bytes for source.
             */
            @Override
            public ByteString getSourceBytes() {
                return instance.getSourceBytes();
            }

            /**
             * <code>string source = 2;</code>
             *
             * @param value The source to set.
             * @return This builder for chaining.
             */
            public Builder setSource(
                    String value) {
                copyOnWrite();
                instance.setSource(value);
                return this;
            }

            /**
             * <code>string source = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSource() {
                copyOnWrite();
                instance.clearSource();
                return this;
            }

            /**
             * <code>string source = 2;</code>
             *
             * @param value The bytes for source to set.
             * @return This builder for chaining.
             */
            public Builder setSourceBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSourceBytes(value);
                return this;
            }

            /**
             * <code>int64 workout_id = 3;</code>
             *
             * @return Whether the workoutId field is set.
             */
            @Override
            public boolean hasWorkoutId() {
                return instance.hasWorkoutId();
            }

            /**
             * <code>int64 workout_id = 3;</code>
             *
             * @return The workoutId.
             */
            @Override
            public long getWorkoutId() {
                return instance.getWorkoutId();
            }

            /**
             * <code>int64 workout_id = 3;</code>
             *
             * @param value The workoutId to set.
             * @return This builder for chaining.
             */
            public Builder setWorkoutId(long value) {
                copyOnWrite();
                instance.setWorkoutId(value);
                return this;
            }

            /**
             * <code>int64 workout_id = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearWorkoutId() {
                copyOnWrite();
                instance.clearWorkoutId();
                return this;
            }

            /**
             * <code>int64 event_id = 4;</code>
             *
             * @return Whether the eventId field is set.
             */
            @Override
            public boolean hasEventId() {
                return instance.hasEventId();
            }

            /**
             * <code>int64 event_id = 4;</code>
             *
             * @return The eventId.
             */
            @Override
            public long getEventId() {
                return instance.getEventId();
            }

            /**
             * <code>int64 event_id = 4;</code>
             *
             * @param value The eventId to set.
             * @return This builder for chaining.
             */
            public Builder setEventId(long value) {
                copyOnWrite();
                instance.setEventId(value);
                return this;
            }

            /**
             * <code>int64 event_id = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearEventId() {
                copyOnWrite();
                instance.clearEventId();
                return this;
            }

            /**
             * <code>string timezone = 5;</code>
             *
             * @return The timezone.
             */
            @Override
            public String getTimezone() {
                return instance.getTimezone();
            }

            /**
             * <code>string timezone = 5;</code>
             *
             * @return The bytes for timezone.
             */
            @Override
            public ByteString getTimezoneBytes() {
                return instance.getTimezoneBytes();
            }

            /**
             * <code>string timezone = 5;</code>
             *
             * @param value The timezone to set.
             * @return This builder for chaining.
             */
            public Builder setTimezone(
                    String value) {
                copyOnWrite();
                instance.setTimezone(value);
                return this;
            }

            /**
             * <code>string timezone = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTimezone() {
                copyOnWrite();
                instance.clearTimezone();
                return this;
            }

            /**
             * <code>string timezone = 5;</code>
             *
             * @param value The bytes for timezone to set.
             * @return This builder for chaining.
             */
            public Builder setTimezoneBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTimezoneBytes(value);
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 6;</code>
             *
             * @return Whether the timestamp field is set.
             */
            @Override
            public boolean hasTimestamp() {
                return instance.hasTimestamp();
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 6;</code>
             *
             * @return The timestamp.
             */
            @Override
            public Timestamp getTimestamp() {
                return instance.getTimestamp();
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 6;</code>
             */
            public Builder setTimestamp(Timestamp value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 6;</code>
             */
            public Builder setTimestamp(
                    Timestamp.Builder builderForValue) {
                copyOnWrite();
                instance.setTimestamp(builderForValue.build());
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 6;</code>
             */
            public Builder mergeTimestamp(Timestamp value) {
                copyOnWrite();
                instance.mergeTimestamp(value);
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp timestamp = 6;</code>
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp start_time = 7;</code>
             *
             * @return Whether the startTime field is set.
             */
            @Override
            public boolean hasStartTime() {
                return instance.hasStartTime();
            }

            /**
             * <code>.google.protobuf.Timestamp start_time = 7;</code>
             *
             * @return The startTime.
             */
            @Override
            public Timestamp getStartTime() {
                return instance.getStartTime();
            }

            /**
             * <code>.google.protobuf.Timestamp start_time = 7;</code>
             */
            public Builder setStartTime(Timestamp value) {
                copyOnWrite();
                instance.setStartTime(value);
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp start_time = 7;</code>
             */
            public Builder setStartTime(
                    Timestamp.Builder builderForValue) {
                copyOnWrite();
                instance.setStartTime(builderForValue.build());
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp start_time = 7;</code>
             */
            public Builder mergeStartTime(Timestamp value) {
                copyOnWrite();
                instance.mergeStartTime(value);
                return this;
            }

            /**
             * <code>.google.protobuf.Timestamp start_time = 7;</code>
             */
            public Builder clearStartTime() {
                copyOnWrite();
                instance.clearStartTime();
                return this;
            }

            /**
             * <code>RecordingMode recording_mode = 8;</code>
             *
             * @return The enum numeric value on the wire for recordingMode.
             */
            @Override
            public int getRecordingModeValue() {
                return instance.getRecordingModeValue();
            }

            /**
             * <code>RecordingMode recording_mode = 8;</code>
             *
             * @param value The enum numeric value on the wire for recordingMode to set.
             * @return This builder for chaining.
             */
            public Builder setRecordingModeValue(int value) {
                copyOnWrite();
                instance.setRecordingModeValue(value);
                return this;
            }

            /**
             * <code>RecordingMode recording_mode = 8;</code>
             *
             * @return The recordingMode.
             */
            @Override
            public RecordingMode getRecordingMode() {
                return instance.getRecordingMode();
            }

            /**
             * <code>RecordingMode recording_mode = 8;</code>
             *
             * @param value The recordingMode to set.
             * @return This builder for chaining.
             */
            public Builder setRecordingMode(RecordingMode value) {
                copyOnWrite();
                instance.setRecordingMode(value);
                return this;
            }

            /**
             * <code>RecordingMode recording_mode = 8;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearRecordingMode() {
                copyOnWrite();
                instance.clearRecordingMode();
                return this;
            }

            /**
             * <code>string surface_type = 9;</code>
             *
             * @return The surfaceType.
             */
            @Override
            public String getSurfaceType() {
                return instance.getSurfaceType();
            }

            /**
             * <code>string surface_type = 9;</code>
             *
             * @return The bytes for surfaceType.
             */
            @Override
            public ByteString getSurfaceTypeBytes() {
                return instance.getSurfaceTypeBytes();
            }

            /**
             * <code>string surface_type = 9;</code>
             *
             * @param value The surfaceType to set.
             * @return This builder for chaining.
             */
            public Builder setSurfaceType(
                    String value) {
                copyOnWrite();
                instance.setSurfaceType(value);
                return this;
            }

            /**
             * <code>string surface_type = 9;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSurfaceType() {
                copyOnWrite();
                instance.clearSurfaceType();
                return this;
            }

            /**
             * <code>string surface_type = 9;</code>
             *
             * @param value The bytes for surfaceType to set.
             * @return This builder for chaining.
             */
            public Builder setSurfaceTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSurfaceTypeBytes(value);
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            @Override
            public List<DataPoint>
            getDataList() {
                return Collections.unmodifiableList(instance.getDataList());
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            @Override
            public int getDataCount() {
                return instance.getDataCount();
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            @Override
            public DataPoint getData(int index) {
                return instance.getData(index);
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder setData(
                    int index, DataPoint value) {
                copyOnWrite();
                instance.setData(index, value);
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder setData(
                    int index, DataPoint.Builder builderForValue) {
                copyOnWrite();
                instance.setData(index, builderForValue.build());
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder addData(DataPoint value) {
                copyOnWrite();
                instance.addData(value);
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder addData(
                    int index, DataPoint value) {
                copyOnWrite();
                instance.addData(index, value);
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder addData(
                    DataPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addData(builderForValue.build());
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder addData(
                    int index, DataPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addData(index, builderForValue.build());
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder addAllData(
                    Iterable<? extends DataPoint> values) {
                copyOnWrite();
                instance.addAllData(values);
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder clearData() {
                copyOnWrite();
                instance.clearData();
                return this;
            }

            /**
             * <code>repeated DataPoint data = 10;</code>
             */
            public Builder removeData(int index) {
                copyOnWrite();
                instance.removeData(index);
                return this;
            }

            /**
             * <code>int64 encoded_metrics_version = 11;</code>
             *
             * @return The encodedMetricsVersion.
             */
            @Override
            public long getEncodedMetricsVersion() {
                return instance.getEncodedMetricsVersion();
            }

            /**
             * <code>int64 encoded_metrics_version = 11;</code>
             *
             * @param value The encodedMetricsVersion to set.
             * @return This builder for chaining.
             */
            public Builder setEncodedMetricsVersion(long value) {
                copyOnWrite();
                instance.setEncodedMetricsVersion(value);
                return this;
            }

            /**
             * <code>int64 encoded_metrics_version = 11;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearEncodedMetricsVersion() {
                copyOnWrite();
                instance.clearEncodedMetricsVersion();
                return this;
            }

            /**
             * <code>WatchInfo watch_info = 12;</code>
             *
             * @return Whether the watchInfo field is set.
             */
            @Override
            public boolean hasWatchInfo() {
                return instance.hasWatchInfo();
            }

            /**
             * <code>WatchInfo watch_info = 12;</code>
             *
             * @return The watchInfo.
             */
            @Override
            public WatchInfo getWatchInfo() {
                return instance.getWatchInfo();
            }

            /**
             * <code>WatchInfo watch_info = 12;</code>
             */
            public Builder setWatchInfo(WatchInfo value) {
                copyOnWrite();
                instance.setWatchInfo(value);
                return this;
            }

            /**
             * <code>WatchInfo watch_info = 12;</code>
             */
            public Builder setWatchInfo(
                    WatchInfo.Builder builderForValue) {
                copyOnWrite();
                instance.setWatchInfo(builderForValue.build());
                return this;
            }

            /**
             * <code>WatchInfo watch_info = 12;</code>
             */
            public Builder mergeWatchInfo(WatchInfo value) {
                copyOnWrite();
                instance.mergeWatchInfo(value);
                return this;
            }

            /**
             * <code>WatchInfo watch_info = 12;</code>
             */
            public Builder clearWatchInfo() {
                copyOnWrite();
                instance.clearWatchInfo();
                return this;
            }
        }

        @Override
        @SuppressWarnings("all")
        protected final Object dynamicMethod(
                @SuppressWarnings("all") GeneratedMessageLite.MethodToInvoke method,
                @SuppressWarnings("all") Object arg0, @SuppressWarnings("all") Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ActivityRecord();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "type_",
                            "source_",
                            "workoutId_",
                            "eventId_",
                            "timezone_",
                            "timestamp_",
                            "startTime_",
                            "recordingMode_",
                            "surfaceType_",
                            "data_",
                            DataPoint.class,
                            "encodedMetricsVersion_",
                            "watchInfo_",
                    };
                    String info =
                            "\u0000\f\u0000\u0001\u0001\f\f\u0000\u0001\u0000" +
                                    "\u0001\f\u0002\u0208\u0003\u1002\u0000\u0004\u1002" +
                                    "\u0001\u0005\u0208\u0006\u1009\u0002\u0007\u1009" +
                                    "\u0003\b\f\t\u0208\n\u001b\u000b\u0002\f\u1009" +
                                    "\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<ActivityRecord> parser = PARSER;
                    if (parser == null) {
                        synchronized (ActivityRecord.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ActivityRecord>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        @SuppressWarnings("all")
        private static volatile Parser<ActivityRecord> PARSER;

        @SuppressWarnings("all")
        public static ActivityRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @SuppressWarnings("all")
        public static Parser<ActivityRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public enum ActivityType
            implements Internal.EnumLite {
        /**
         * <code>RUN = 0;</code>
         */
        RUN(0),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>RUN = 0;</code>
         */
        public static final int RUN_VALUE = 0;


        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ActivityType valueOf(int value) {
            return forNumber(value);
        }

        public static ActivityType forNumber(int value) {
            return switch (value) {
                case 0 -> RUN;
                default -> null;
            };
        }

        public static Internal.EnumLiteMap<ActivityType> internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<ActivityType> internalValueMap = new Internal.EnumLiteMap<ActivityType>() {
            @Override
            public ActivityType findValueByNumber(int number) {
                return ActivityType.forNumber(number);
            }
        };

        public static Internal.EnumVerifier internalGetVerifier() {
            return ActivityTypeVerifier.INSTANCE;
        }

        private static final class ActivityTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new ActivityTypeVerifier();

            @Override
            public boolean isInRange(int number) {
                return ActivityType.forNumber(number) != null;
            }
        }

        private final int value;

        ActivityType(int value) {
            this.value = value;
        }
    }

    public enum LapTriggerType
            implements Internal.EnumLite {
        /**
         * <code>MANUAL = 0;</code>
         */
        MANUAL(0),
        /**
         * <code>TIME = 1;</code>
         */
        TIME(1),
        /**
         * <code>DISTANCE = 2;</code>
         */
        DISTANCE(2),
        /**
         * <code>POSITION_START = 3;</code>
         */
        POSITION_START(3),
        /**
         * <code>POSITION_LAP = 4;</code>
         */
        POSITION_LAP(4),
        /**
         * <code>POSITION_WAYPOINT = 5;</code>
         */
        POSITION_WAYPOINT(5),
        /**
         * <code>POSITION_MARKED = 6;</code>
         */
        POSITION_MARKED(6),
        /**
         * <code>SESSION_END = 7;</code>
         */
        SESSION_END(7),
        /**
         * <code>FITNESS_EQUIPMENT = 8;</code>
         */
        FITNESS_EQUIPMENT(8),
        /**
         * <code>MANUAL_POST_RUN = 100;</code>
         */
        MANUAL_POST_RUN(100),
        /**
         * <code>INVALID = 255;</code>
         */
        INVALID(255),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>MANUAL = 0;</code>
         */
        public static final int MANUAL_VALUE = 0;
        /**
         * <code>TIME = 1;</code>
         */
        public static final int TIME_VALUE = 1;
        /**
         * <code>DISTANCE = 2;</code>
         */
        public static final int DISTANCE_VALUE = 2;
        /**
         * <code>POSITION_START = 3;</code>
         */
        public static final int POSITION_START_VALUE = 3;
        /**
         * <code>POSITION_LAP = 4;</code>
         */
        public static final int POSITION_LAP_VALUE = 4;
        /**
         * <code>POSITION_WAYPOINT = 5;</code>
         */
        public static final int POSITION_WAYPOINT_VALUE = 5;
        /**
         * <code>POSITION_MARKED = 6;</code>
         */
        public static final int POSITION_MARKED_VALUE = 6;
        /**
         * <code>SESSION_END = 7;</code>
         */
        public static final int SESSION_END_VALUE = 7;
        /**
         * <code>FITNESS_EQUIPMENT = 8;</code>
         */
        public static final int FITNESS_EQUIPMENT_VALUE = 8;
        /**
         * <code>MANUAL_POST_RUN = 100;</code>
         */
        public static final int MANUAL_POST_RUN_VALUE = 100;
        /**
         * <code>INVALID = 255;</code>
         */
        public static final int INVALID_VALUE = 255;

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static LapTriggerType valueOf(int value) {
            return forNumber(value);
        }

        public static LapTriggerType forNumber(int value) {
            return switch (value) {
                case 0 -> MANUAL;
                case 1 -> TIME;
                case 2 -> DISTANCE;
                case 3 -> POSITION_START;
                case 4 -> POSITION_LAP;
                case 5 -> POSITION_WAYPOINT;
                case 6 -> POSITION_MARKED;
                case 7 -> SESSION_END;
                case 8 -> FITNESS_EQUIPMENT;
                case 100 -> MANUAL_POST_RUN;
                case 255 -> INVALID;
                default -> null;
            };
        }

        public static Internal.EnumLiteMap<LapTriggerType> internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<LapTriggerType> internalValueMap = new Internal.EnumLiteMap<LapTriggerType>() {
            @Override
            public LapTriggerType findValueByNumber(int number) {
                return LapTriggerType.forNumber(number);
            }
        };

        public static Internal.EnumVerifier internalGetVerifier() {
            return LapTriggerTypeVerifier.INSTANCE;
        }

        private static final class LapTriggerTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new LapTriggerTypeVerifier();

            @Override
            public boolean isInRange(int number) {
                return LapTriggerType.forNumber(number) != null;
            }
        }

        private final int value;

        LapTriggerType(int value) {
            this.value = value;
        }
    }

    public enum RecordingMode
            implements Internal.EnumLite {
        /**
         * <code>STANDARD = 0;</code>
         */
        STANDARD(0),
        /**
         * <code>TRAIL = 1;</code>
         */
        TRAIL(1),
        /**
         * <code>TRACK = 2;</code>
         */
        TRACK(2),
        /**
         * <code>INDOOR = 3;</code>
         */
        INDOOR(3),
        /**
         * <code>TREADMILL = 4;</code>
         */
        TREADMILL(4),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>STANDARD = 0;</code>
         */
        public static final int STANDARD_VALUE = 0;
        /**
         * <code>TRAIL = 1;</code>
         */
        public static final int TRAIL_VALUE = 1;
        /**
         * <code>TRACK = 2;</code>
         */
        public static final int TRACK_VALUE = 2;
        /**
         * <code>INDOOR = 3;</code>
         */
        public static final int INDOOR_VALUE = 3;
        /**
         * <code>TREADMILL = 4;</code>
         */
        public static final int TREADMILL_VALUE = 4;

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static RecordingMode valueOf(int value) {
            return forNumber(value);
        }

        public static RecordingMode forNumber(int value) {
            return switch (value) {
                case 0 -> STANDARD;
                case 1 -> TRAIL;
                case 2 -> TRACK;
                case 3 -> INDOOR;
                case 4 -> TREADMILL;
                default -> null;
            };
        }

        public static Internal.EnumLiteMap<RecordingMode> internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<RecordingMode> internalValueMap = new Internal.EnumLiteMap<RecordingMode>() {
            @Override
            public RecordingMode findValueByNumber(int number) {
                return RecordingMode.forNumber(number);
            }
        };

        public static Internal.EnumVerifier internalGetVerifier() {
            return RecordingModeVerifier.INSTANCE;
        }

        private static final class RecordingModeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new RecordingModeVerifier();

            @Override
            public boolean isInRange(int number) {
                return RecordingMode.forNumber(number) != null;
            }
        }

        private final int value;

        private RecordingMode(int value) {
            this.value = value;
        }
    }
}
