/*
 * Unchecked exception, visible only in this package, carrying just a message.
 */
package com.obdario.yhhd.client.config;

final class QuitCockroachException extends RuntimeException
{
    public QuitCockroachException(String message)
    {
        super(message);
    }
}
