/*
 * Carries one eForm's name, author, language, comments and HTML as mutable string fields with no
 * checks; each getter returns null until its setter is called.
 */
package ca.ralvivio.eform.client;

public class EForm {
    /**
     * Fields may stay null in practice: the test expects author to be null when a listing asks
     * only for name and language.
     */
    private String name;
    private String author;
    private String language;
    private String comments;
    private String html;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
