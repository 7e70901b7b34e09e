/*
 * Wraps a token string and renders it as a "Bearer " prefixed value through toString.
 */
package auth;

public class BearerToken {
    public String token;
    public BearerToken(String token){
        this.token = token;
    }

    @Override
    public String toString() {
        return "Bearer "+ token;
    }
}
