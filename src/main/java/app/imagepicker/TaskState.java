/*
 * Models the state of a task as a closed set of cases. Idle is a singleton. Success holds a JSON
 * string, Fail holds a message, and Progress holds current and total lengths. Success, Fail and
 * Progress are value classes whose equals, hashCode and toString depend only on their fields, so
 * two instances with the same data compare equal.
 */
package app.imagepicker;

import java.util.Objects;

public abstract class TaskState {
    /**
     * The private constructor lets only the nested classes extend TaskState.
     */
    private TaskState() {}

    public static final class Idle extends TaskState {
        /**
         * This is the only instance, since the constructor is private, so an Idle state can be
         * checked with ==.
         */
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super();
        }
    }

    public static final class Success extends TaskState {
        private final String paramJson;

        public Success(String paramJson) {
            super();
            this.paramJson = paramJson;
        }

        public final String getParamJson() {
            return paramJson;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Success)) {
                return false;
            }
            Success other = (Success) o;
            // Objects.equals treats two null paramJson values as equal.
            if (!Objects.equals(paramJson, other.paramJson)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Throws NullPointerException when paramJson is null.
            return paramJson.hashCode();
        }

        @Override
        public String toString() {
            return "Success(paramJson=" + paramJson + ")";
        }
    }

    public static final class Fail extends TaskState {
        private final String msg;

        public Fail(String msg) {
            super();
            this.msg = msg;
        }

        public final String getMsg() {
            return msg;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Fail)) {
                return false;
            }
            Fail other = (Fail) o;
            if (!Objects.equals(msg, other.msg)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Throws NullPointerException when msg is null.
            return msg.hashCode();
        }

        @Override
        public String toString() {
            return "Fail(msg=" + msg + ")";
        }
    }

    public static final class Progress extends TaskState {
        private final long currentLength;
        private final long totalLength;

        public final long getCurrentLength() {
            return currentLength;
        }

        public final long getTotalLength() {
            return totalLength;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Progress)) {
                return false;
            }
            Progress other = (Progress) o;
            if (currentLength != other.currentLength) {
                return false;
            }
            return totalLength == other.totalLength;
        }

        @Override
        public int hashCode() {
            // Combines both lengths with the 31 multiplier. For example, (5, 10) gives 5*31+10 =
            // 165.
            return Long.hashCode(currentLength) * 31 + Long.hashCode(totalLength);
        }

        @Override
        public String toString() {
            return "Progress(currentLength=" + currentLength + ", totalLength=" + totalLength + ")";
        }

        public Progress(long currentLength, long totalLength) {
            super();
            this.currentLength = currentLength;
            this.totalLength = totalLength;
        }
    }
}
