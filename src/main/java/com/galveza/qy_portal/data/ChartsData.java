package com.galveza.qy_portal.data;

/**
 * A chart component's loaded chart: its id, title and image (a base64 data URI or a URL), and
 * the server's status code when the chart cannot be drawn.
 */
public class ChartsData {

    private String id;
    private String title;
    private String chart;
    /**
     * 2180101/2180104: chart unavailable; 2180105/2180106: chart needs a notice.
     */
    private int statusCode;
    /**
     * The source the request used, attached after loading.
     */
    private ChartDataSource chartDataSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChart() {
        return chart;
    }

    public void setChart(String chart) {
        this.chart = chart;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ChartDataSource getChartDataSource() {
        return chartDataSource;
    }

    public void setChartDataSource(ChartDataSource chartDataSource) {
        this.chartDataSource = chartDataSource;
    }
}
