/*
 * Abstract base that joins ExceptionHandlerBase and ViewerOwner without adding any members.
 */
package app.handler

import coroutines.ExceptionHandlerBase
import coroutines.ViewerOwner

abstract class ContextBase() : ExceptionHandlerBase(), ViewerOwner {
}
