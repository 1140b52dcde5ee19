/*
 * Builds the data-access exceptions raised by the iBATIS query engine and sorts a failed JDBC call
 * by the host's persistence engine. The overloads that take a Host read the cause's SQL state or
 * vendor code. From it they set the data-source (connection) flag and, for create and update, the
 * unique-constraint flag, then pass to the overloads that take explicit flags. Each final overload
 * formats the message, records the exception as the status of the CLI transaction when one is
 * given, and returns it for the caller to throw.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.kernel.dal2.CreateException;
import com.fenvovel.kernel.dal2.FinderException;
import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.PersistenceEngineType;
import com.fenvovel.kernel.dal2.RemoveException;
import com.fenvovel.kernel.dal2.UpdateException;

import java.sql.SQLException;

public final class DALExceptionHelper {

    // Static class.
    private DALExceptionHelper() {
    }

    /**
     * Joins the key and the cause's message with ": ", falling back to the cause's toString when
     * it has no message; either part may be null. Example: key "find failed" and a cause with
     * message "timeout" give "find failed: timeout", a null key gives just "timeout", and both
     * null give an empty string.
     */
    private static String getMessage(String msgKey, Throwable cause) {
        StringBuffer msg = new StringBuffer();
        if (msgKey != null) {
            msg.append(msgKey);
        }
        if (cause != null) {
            if (msg.length() > 0) {
                msg.append(": ");
            }
            if (cause.getMessage() != null) {
                msg.append(cause.getMessage());
            } else {
                msg.append(cause.toString());
            }
        }
        return msg.toString();
    }

    /**
     * The host must not be null, since its engine type is read. The connection check runs first,
     * and the unique-constraint check runs only when that fails, so the two flags are never both
     * true.
     */
    public static CreateException createCreateException(String msgKey, Throwable e, Host host, CliTransaction cli) {
        boolean isConnectException = isConnectionException(e, host.getPersistenceEngineType());
        boolean isUniqueConstraintViolation = false;
        if (!isConnectException) {
            isUniqueConstraintViolation = isUniqueConstraintException(e, host.getPersistenceEngineType());
        }
        return createCreateException(msgKey, isConnectException, isUniqueConstraintViolation, e, cli);
    }

    public static CreateException createCreateException(String msgKey, boolean isDataSourceException, boolean isUniqueConstraintViolation, Throwable cause, CliTransaction cli) {
        CreateException ce = new CreateException(isDataSourceException, isUniqueConstraintViolation, getMessage(msgKey, cause), cause);
        // cli may be null, as the query engine passes when CLI logging is off; then nothing is
        // recorded.
        if (cli != null) {
            cli.setStatus(ce);
        }
        return ce;
    }

    public static FinderException createFinderException(String msgKey, Throwable cause, Host host, CliTransaction cli) {
        return createFinderException(msgKey, isConnectionException(cause, host.getPersistenceEngineType()), cause, cli);
    }

    /**
     * For failures with no underlying exception: the data-source flag is false and the message is
     * the key alone.
     */
    public static FinderException createFinderException(String msgKey, CliTransaction cli) {
        return createFinderException(msgKey, false, null, cli);
    }

    public static FinderException createFinderException(String msgKey, boolean isDatasourceException, Throwable cause, CliTransaction cli) {
        FinderException fe = new FinderException(isDatasourceException, getMessage(msgKey, cause), cause);
        if (cli != null) {
            cli.setStatus(fe);
        }
        return fe;
    }

    public static RemoveException createRemoveException(String msgKey, Throwable cause, Host host, CliTransaction cli) {
        return createRemoveException(msgKey, isConnectionException(cause, host.getPersistenceEngineType()), cause, cli);
    }

    public static RemoveException createRemoveException(String msgKey, CliTransaction cli) {
        return createRemoveException(msgKey, false, null, cli);
    }

    public static RemoveException createRemoveException(String msgKey, boolean isDatasourceException, Throwable cause, CliTransaction cli) {
        RemoveException re = new RemoveException(isDatasourceException, getMessage(msgKey, cause), cause);
        if (cli != null) {
            cli.setStatus(re);
        }
        return re;
    }

    public static UpdateException createUpdateException(String msgKey, Throwable e, Host host, CliTransaction cli) {
        boolean isConnectException = isConnectionException(e, host.getPersistenceEngineType());
        boolean isUniqueConstraintViolation = false;
        if (!isConnectException) {
            isUniqueConstraintViolation = isUniqueConstraintException(e, host.getPersistenceEngineType());
        }
        return createUpdateException(msgKey, isConnectException, isUniqueConstraintViolation, e, cli);
    }

    public static UpdateException createUpdateException(String msgKey, boolean isDataSourceException, boolean isUniqueConstraintViolation, Throwable cause, CliTransaction cli) {
        UpdateException ue = new UpdateException(isDataSourceException, isUniqueConstraintViolation, getMessage(msgKey, cause), cause);
        if (cli != null) {
            cli.setStatus(ue);
        }
        return ue;
    }

    /**
     * The same no-cause form for updates, with both flags false.
     */
    public static UpdateException createUpdateException(String msgKey, CliTransaction cli) {
        return createUpdateException(msgKey, false, false, null, cli);
    }

    /**
     * Only SQLException causes are classified; anything else, null included, is not a connection
     * failure. For MySQL the 08 class or the state 01S00 qualifies, for Oracle only the 08 class,
     * and every other engine gets false.
     */
    private static boolean isConnectionException(Throwable cause, PersistenceEngineType engine) {
        if (!(cause instanceof SQLException)) {
            return false;
        }

        String sqlState = ((SQLException) cause).getSQLState();

        switch (engine) {
        case MySQL:
            // SQL state class "08" is a connection exception
            if (sqlState != null && sqlState.startsWith("08")) {
                return true;
            }

            if (sqlState != null && sqlState.equals("01S00")) {
                return true;
            }

            return false;

        case Oracle:
            if (sqlState != null && sqlState.startsWith("08")) {
                return true;
            }

            return false;

        default:
            return false; // Need to add specific handling above for new DBs!
        }
    }

    /**
     * Also limited to SQLException causes. MySQL matches on SQL state 23000, which covers
     * integrity constraint violations in general and not only unique keys, while Oracle matches
     * the vendor error code; other engines give false.
     */
    private static boolean isUniqueConstraintException(Throwable cause, PersistenceEngineType engine) {

        if (!(cause instanceof SQLException)) {
            return false;
        }

        switch (engine) {
        case MySQL: {
            // SQL state 23000: integrity constraint violation
            String sqlState = ((SQLException) cause).getSQLState();
            // The constant is compared first, so a null SQL state simply yields false.
            if ("23000".equals(sqlState)) {
                return true;
            } else {
                return false;
            }

        }
        case Oracle: {
            // ORA-00001: unique constraint violated
            return ((SQLException) cause).getErrorCode() == 1;
        }

        default: {

            return false; // Need to add specific handling above for new DBs!

        }

        }

    }

}
