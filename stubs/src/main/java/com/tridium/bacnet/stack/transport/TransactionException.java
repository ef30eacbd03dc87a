/* Stand-in for the framework: a confirmed request that got no answer (timeout). */
package com.tridium.bacnet.stack.transport;

import javax.baja.bacnet.BacnetException;

public class TransactionException extends BacnetException
{
  public TransactionException(String msg) { super(msg); }
}
