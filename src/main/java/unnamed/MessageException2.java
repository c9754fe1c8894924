/*
 * Exception whose constructors that take a message reject an empty detail message after calling
 * super; the no-argument constructor skips that check.
 */
package unnamed;

public class MessageException2 extends Exception {
  public MessageException2(String message) {
      super(message);
      FontUtils.checkNotEmptyWithMessage(message, "Detail message must not be empty");
  }

  public MessageException2(String message, Throwable cause) {
      super(message, cause);
      FontUtils.checkNotEmptyWithMessage(message, "Detail message must not be empty");
  }

  public MessageException2() {
  }
}
