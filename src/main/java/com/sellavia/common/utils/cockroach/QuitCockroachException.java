/*
 * Package-private unchecked exception that carries only a detail message.
 */
package com.sellavia.common.utils.cockroach;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(String detailMessage) {
        super(detailMessage);
    }
}
