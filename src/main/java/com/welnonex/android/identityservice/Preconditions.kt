package com.welnonex.android.identityservice

/**
 * Argument checks that throw with the given message when they fail.
 */
class Preconditions {
    companion object {
        /**
         * Returns the reference when it is not null; throws NullPointerException otherwise.
         */
        fun <T> checkNotNull(reference: T?, errorMessage: String): T {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
            return reference
        }

        /**
         * Throws IllegalArgumentException when the expression is false.
         */
        fun checkArgument(expression: Boolean, errorMessage: String) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Returns the string when it is neither null nor empty. Null throws NullPointerException,
         * an empty string IllegalArgumentException.
         */
        fun checkNotEmpty(str: String?, errorMessage: String): String {
            checkNotNull(str, errorMessage)
            checkArgument(str!!.isNotEmpty(), errorMessage)
            return str
        }

        /**
         * Null passes through; a non-null string must not be empty.
         */
        fun checkNullOrNotEmpty(str: String?, errorMessage: String): String? {
            if (str != null) {
                checkNotEmpty(str, errorMessage)
            }
            return str
        }
    }
}
